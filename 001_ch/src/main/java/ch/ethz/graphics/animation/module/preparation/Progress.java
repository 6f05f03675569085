/*
 * Reports progress within a minimum–maximum range and lets long work poll for interruption.
 */
package ch.ethz.graphics.animation.module.preparation;

public interface Progress {

	public void setMinimum(int minimum);
	
	public void setMaximum(int maximum);
	
	public void setValue(int value);
	
	public boolean isInterrupted();
}
