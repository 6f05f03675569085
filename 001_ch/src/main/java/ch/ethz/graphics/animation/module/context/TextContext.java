package ch.ethz.graphics.animation.module.context;

import ch.ethz.graphics.animation.module.basic.TextMode;

/**
 * TextContext changes the current text mode or modifies the
 * view of the document of the current text mode.
 * 
 */
public interface TextContext {

	public void setMode(TextMode mode);
	
	public void scrollUp();
	
	public void scrollDown();
	
	public void scrollPageDown();
	
	/**
	 * Takes a document offset; BBTextMode.append passes the length the document had before
	 * appending.
	 */
	public void ensureVisible(int index);
}
