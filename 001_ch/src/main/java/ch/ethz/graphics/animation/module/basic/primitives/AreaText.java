/*
 * Draws one line of text centred in the wrapped area's bounds after the area paints, with the font
 * scaled to the area's screen size. The constructors give the area the background colour as fill
 * and the foreground as border colour, and use the foreground for the text. Text, font and text
 * colour are never null.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.Colorable;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

public class AreaText<B extends BordedArea> extends AreaDelegate<B> {


	private String text;
	private Font font;
	private Color textColor;

	/**
	 * Cache of the last scaled font and its size; setFont clears it so a new base font is rescaled
	 * on the next paint.
	 */
	private float lastFontSize = -1;
	private Font lastFont = null;

	public AreaText(B area) {
		this(area, Color.YELLOW, Color.BLACK);
	}

	public AreaText(B area, Color background, Color foreground) {
		this(area, "", new Font("Monospaced", Font.PLAIN, 10), background, foreground);
	}

	public AreaText(B area, String text) {
		this(area, text, new  Font("Monospaced", Font.PLAIN, 10), Color.YELLOW, Color.BLACK);
	}

	public AreaText(B area, String text, Color background, Color foreground) {
		this(area, text, new  Font("Monospaced", Font.PLAIN, 10), background, foreground);
	}

	public AreaText(B area, String text, Font font) {
		this(area, text, font, Color.YELLOW, Color.BLACK);
	}

	public AreaText(B area, String text, Font font, Color background, Color foreground) {
		super(area);

		area.setColor(background);
		area.setBorderColor(foreground);

		setText(text);
		setFont(font);
		setTextColor(foreground);
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		if(font == null) 
			throw new IllegalArgumentException("Font must not be null");

		this.font = font;
		lastFont = null;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		if(text == null)
			throw new IllegalArgumentException("text must not be null");
		this.text = text;
	}

	public Color getTextColor() {
		return textColor;
	}

	public void setTextColor(Color textColor) {
		if(textColor == null)
			throw new IllegalArgumentException("textcolor must not be null");
		this.textColor = textColor;
	}

	/**
	 * Lets colour-animating code drive the text colour; setColor still passes the null check.
	 */
	public Colorable textColorAsColorable() {
		return new Colorable() {

			public Color getColor() {
				return textColor;
			}
		
			public void setColor(Color color) {
				AreaText.this.setTextColor(color);
			}
		};
	}	

	@Override
	protected void paintForeground(Graphics2D g) {
		Composite composite = g.getComposite();

		if(getAlpha() < 1f) {
			g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, getAlpha()));
		}	

		AnimationDisplay display = getAnimationDisplay();
		DoubleRectangle bounds = getBounds();

		// The size follows the smaller screen side of the bounds, shrunk by 10%: 20 high and 100
		// wide gives 20 * 0.9 = 18.
		float fontSize = (float)Math.min(
				display.toScreenHeight(bounds.getHeight()), 
				display.toScreenWidth(bounds.getWidth()));


		fontSize *= 0.9f;

		// deriveFont runs only when the size moves by more than 1e-5, not on every frame.
		if(lastFont == null || Math.abs(lastFontSize - fontSize) > 1e-5) {
			lastFontSize = fontSize;
			lastFont = font.deriveFont(fontSize);
		}

		g.setFont(lastFont);
		g.setColor(textColor);

		// Baseline is top + half height + size * ascent / (ascent + descent) - size / 2: top 100,
		// height 20, size 18, ascent 15, descent 5 gives 100 + (int)(10 + 13.5 - 9) = 114.
		FontMetrics metrics = g.getFontMetrics();
		int stringWidth = metrics.stringWidth(text);
		int ascent = metrics.getMaxAscent();
		int descent = metrics.getMaxDescent();

		// centre the text horizontally and vertically within the bounds
		g.drawString(text, 
				display.toScreenX(bounds.getX() + bounds.getWidth() / 2.0) - stringWidth / 2, 
				display.toScreenY(bounds.getY()) 
				+ (int) (display.toScreenHeight(bounds.getHeight() / 2.0) 
						+ fontSize * ((double)ascent / (ascent + descent)) 
						- fontSize/2.0)
				);

		// Puts back the composite saved on entry so the alpha set here does not reach later
		// painting.
		g.setComposite(composite);		
	}

}
