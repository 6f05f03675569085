package ch.ethz.graphics.animation.module.basic.text;

/**
 * An action perform when the user clicks on an action link.
 */
public interface BBActionListener
{
	/**
	 * Called when an action was performed.
	 * 
	 * @param text The text where the event occures.
	 * @param action The performed action.
	 */
	public void actionPerformed(BBTextMode text, final String action);
}
