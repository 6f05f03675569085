package ch.ethz.graphics.animation.plugin.textCreation;

import ch.ethz.graphics.animation.module.preparation.Progress;

/**
 * The counter will be used in analyzer to increments at each step. There
 * are two reasons why the counter gets in place. Firstly you want to
 * stay informed about your progress and secondly also allows you to
 * interrupt the thread in the middle of the loops.
 */
public class Counter {
	private int value;
	private Progress progress;
	
	/**
	 * Creates a new counter starting at 0.
	 * 
	 * @param progress the progress bar object of this thread
	 */
	public Counter(Progress progress) {
		value = 0;
		this.progress = progress;
	}
	
	/**
	 * Increments the counter and reports the new value to the progress.
	 * 
	 * @return true if the progress was interrupted
	 */
	public boolean increment() {
		// Pre-increment, so the first value reported is 1.
		progress.setValue(++value);
		// The progress is updated before the interruption is checked.
		return progress.isInterrupted();
	}
}
