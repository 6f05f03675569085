package ch.ethz.graphics.animation.core.time;

/**
 * Performs time related tasks. An object implementing this interface is used by
 * a timer.
 */
public interface Timed {
	/**
	 * This action gets called by a timer to do actions in relation with time.
	 */
	public abstract void action();
}
