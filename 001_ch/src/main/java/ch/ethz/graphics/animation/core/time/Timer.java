package ch.ethz.graphics.animation.core.time;

/**
 * An abstract timer that can be used by an animator. This abstraction allows
 * different implementations, e.g. to either use a pulse-like timing (using the
 * <code>javax.swing.Timer</code> by encapsulating it), smooth rendering and
 * animation.
 */
public interface Timer {

	/**
	 * sets the timed to do tasks according to a timer.
	 * 
	 * @param timed
	 *            the timed object
	 */
	public abstract void setTimed(Timed timed);

	/**
	 * starts the timer
	 */
	public abstract void start();

	/**
	 * stops the timer
	 */
	public abstract void stop();

	/**
	 * indicates if the timer is running
	 * 
	 * @return true if the timer is running
	 */
	public abstract boolean isRunning();
}
