/*
 * Attribute set that always carries the BB_IDENTIFIER flag; the no-argument constructor also sets
 * font size 14 and family "Default", while the copying constructor takes those from the given
 * defaults.
 */
package ch.ethz.graphics.animation.gui.text;

import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public class Style extends SimpleAttributeSet
{
	public static final String BB_IDENTIFIER = "bb identifier";
	public static final String BB_LINK = "bb link";
	public static final String BB_ACTION = "bb action";

	public Style()
	{
		super();
		addAttribute(BB_IDENTIFIER, Boolean.TRUE);
		StyleConstants.setFontSize(this, 14);
		StyleConstants.setFontFamily(this, "Default");
	}
	
	public Style(Style defaults)
	{
		super(defaults);
		addAttribute(BB_IDENTIFIER, Boolean.TRUE);
	}
}
