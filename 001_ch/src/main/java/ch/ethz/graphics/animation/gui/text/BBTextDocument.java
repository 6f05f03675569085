package ch.ethz.graphics.animation.gui.text;

import ch.ethz.graphics.animation.module.basic.text.BBChapter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

/**
 * The <code>Document</code> used with the <code>AnimationTextPane</code> to achieve the effect of setting
 * animations in the text, but still having uninterrupted text-flow.
 *
 */
public class BBTextDocument extends DefaultStyledDocument {

	/**
	 * A list containing all <code>BBChapter</code>s from which this document was created.
	 */
	private List<BBChapter> chapters;
	
	/**
	 * The default <code>Style</code> applied to the text.
	 */
	private Style defaultStyle;

	/**
	 * Creates a new, empty <code>BBTextDocument</code>.
	 * The font size and family of the default <code>Style</code> are initialized.
	 */
	public BBTextDocument() {
		super();
		chapters = new ArrayList<BBChapter>();
		defaultStyle = new Style();
		// Overrides the 14-point size that Style sets, so unstyled entries appear at 12 points.
		StyleConstants.setFontSize(defaultStyle, 12);
		StyleConstants.setFontFamily(defaultStyle, "Default");
	}

	public BBTextDocument(AbstractDocument.Content c, StyleContext styles) {
		super(c, styles);
		chapters = new ArrayList<BBChapter>();
		defaultStyle = new Style();
		StyleConstants.setFontSize(defaultStyle, 12);
		StyleConstants.setFontFamily(defaultStyle, "Default");
	}

	public BBTextDocument(StyleContext styles) {
		super(styles);
		chapters = new ArrayList<BBChapter>();
		defaultStyle = new Style();
		StyleConstants.setFontSize(defaultStyle, 12);
		StyleConstants.setFontFamily(defaultStyle, "Default");
	}

	public int getChapterCount() {
		return chapters.size();
	}

	/**
	 * Appends a <code>BBChapter</code> to this <code>BBTextDocument</code>.
	 * Each <code>Entry</code> contained in the <code>BBChapter</code> will be
	 * appended in the order they where added.
	 * @param chapter the <code>BBChapter</code> to append to this <code>BBTextDocument</code>
	 * @exception IllegalArgumentException if the <code>BBChapter</code> is <code>null</code> or has already been appended in this <code>BBTextDocument</code>
	 */
	public void append(BBChapter chapter)
	{
		if(chapter == null) {
			throw new IllegalArgumentException("BBChapter must not be null");
		} else if(chapters.contains(chapter)) {
			throw new IllegalArgumentException("A BBChapter can only be added once!");
		}

		
		// --- append text
		String text;
		Style style;
		int n = chapter.getElementCount();
		for(int i = 0; i < n; i++) {
			text = chapter.getText(i);
			style = chapter.getStyle(i);
			
			// An empty or null text becomes one space, so every entry occupies at least one
			// character; length(BBChapter) counts it the same way, which lets remove locate the
			// chapter.
			if(text == null || text.length() == 0) text = " ";
			if(style == null) style = getDefaultStyle();

			try {
				// Text is always inserted at the end of the document. A BadLocationException is
				// only printed, and the chapter is still recorded below.
				insertString(getLength(), text, style);
			} catch (BadLocationException ex) {
				ex.printStackTrace();
			}
		}
		// The chapter is recorded after its text, so list order matches text order in the
		// document; remove depends on this.
		chapters.add(chapter);
	}
	
	
	/**
	 * Removes the chapter's text and forgets the chapter; a chapter not in the list, including
	 * null, is ignored.
	 */
	public void remove(BBChapter chapter)
	{
		// The start offset is the sum of the earlier chapters' lengths; for example, chapters of 5
		// and 3 characters put this one at offset 8. This holds only if the text was not edited
		// directly.
		int index = chapters.indexOf(chapter);
		if(index >= 0) {
			int offset = 0;
			for(int i = 0; i < index; i++) {
				offset += length(chapters.get(i));
			}
			
			int length = length(chapter);
			chapters.remove(index);
			
			try {
				remove(offset, length);
			} catch (BadLocationException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns the number of characters the chapter occupies in the document;
	 * empty or missing texts count as one placeholder character.
	 */
	protected int length(BBChapter chapter)
	{
	    int length = 0;
	    int n = chapter.getElementCount();
	    for(int i = 0; i < n; i++) {
	        String text = chapter.getText(i);
	        length += (text == null || text.length() == 0) ? 1 : text.length();
	    }
	    
	    return length;
	}

	
	public Style getDefaultStyle()
	{
		return defaultStyle;
	}
}
