package ch.ethz.graphics.animation.module.basic.text;

import ch.ethz.graphics.animation.gui.text.Style;

/**
 * A immutable list of texts and icons, created from a source string.
 * 
 */
public interface BBChapter
{
	/**
	 * Amount of text/icon fragments in this text. Each fragment can only be
	 * either a Icon XOR a text.
	 * 
	 * @return The amount of fragments in this text.
	 */
	public int getElementCount();

	/**
	 * Returns the i-th text segment.
	 * 
	 * @param i The i-th index with <tt>0<=i<getElementCount()</tt> .
	 * @return The text if the i-th fragment is a text or <tt>null</tt> if the
	 *         i-th fragment is a Icon.
	 */
	public String getText(final int i);

	/**
	 * Returns the i-th style if any.
	 * 
	 * @param i The i-th index with <tt>0<=i<getElementCount()</tt> .
	 * @return The Style of the i-th fragment if the fragment is a text, the
	 *         actual Style of the icon or null if the input style is an link or
	 *         no predefined size is available
	 */
	public Style getStyle(final int i);
}
