/*
 * Draws one line of text whose baseline starts at model point (x, base), with the font size taken
 * from the model height converted to pixels. The setters reject null text, font and color,
 * non-positive heights and alpha outside 0 to 1, and the constructors run through them, so invalid
 * arguments fail at construction. The position accessors treat (x, base) as the centre, so moving
 * the text moves its baseline start rather than its visual middle. setAnimationDisplay must be
 * called before paint.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.basic.Positionable;
import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;

public class SimpleText implements Animatable, Colorable, Positionable, Blendable {

	private String text;
	private Color color;
	private float alpha = 1f;
	private AlphaComposite alphaComposite;
	private Font font;
	/**
	 * x and base give the baseline start in model coordinates; height is the text size in model
	 * units.
	 */
	private double x,base,height;
	
	private AnimationDisplay display;
	
	public SimpleText(String text, Font font, double x, double base, double height) {
		this(text, font, Color.BLACK, x, base, height);
	}

	public SimpleText(String text, double x, double base, double height) {
		this(text, Color.BLACK, x, base, height);
	}

	public SimpleText(String text, Color color, double x, double base, double height) {
		// Style 0 is plain. The size 10 does not matter, because paint derives the font at the
		// display size.
		this(text, new Font("Monospaced", 0, 10), color, x, base, height);
	}
	
	public SimpleText(String text, Font font, Color color, double x, double base, double height) {
		setText(text);
		setFont(font);
		setColor(color);
		setX(x);
		setBase(base);
		setHeight(height);
	}
	
	public void setAnimationDisplay(AnimationDisplay display) {
		this.display = display;
	}
	
	public void setAnimatableContext(AnimatableContext context) {
		// we need not care for context
	}

	public void paint(Graphics2D g) {
		
		Composite composite = g.getComposite();
		
		if ( alpha < 1f ) {
			if ( alphaComposite == null )
				alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);			
			g.setComposite(alphaComposite);
		}
		
		// The smaller of the height's vertical and horizontal pixel sizes becomes the font size,
		// so the text follows whichever axis is scaled down more: a height that maps to 20 pixels
		// tall and 15 wide gives a 15-point font.
		Font f = font.deriveFont((float)Math.min(display.toScreenHeight(height), display.toScreenWidth(height)));
		g.setFont(f);
		g.setColor(color);
		g.drawString(text, display.toScreenX(x), display.toScreenY(base));

		// Restoring the composite keeps this text's alpha from affecting later drawing.
		g.setComposite(composite);

	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		if ( color == null )
			throw new IllegalArgumentException("Color must not be null");
		this.color = color;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		if ( alpha < 0f || alpha > 1f )
			throw new IllegalArgumentException("Alpha must be between 0 and 1");
		this.alpha = alpha;
		// The cached composite is dropped on every call and rebuilt by the next paint.
		this.alphaComposite = null;
	}

	public double getBase() {
		return base;
	}

	public void setBase(double base) {
		this.base = base;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		if ( font == null )
			throw new IllegalArgumentException("Font must not be null");
		this.font = font;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		if ( height <= 0 )
			throw new IllegalArgumentException("Height must not be <= 0");
		this.height = height;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		if ( text == null )
			throw new IllegalArgumentException("Text must not be null");
		this.text = text;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getCenterX() {
		return getX();
	}

	public void setCenterX(double x) {
		setX(x);		
	}

	public double getCenterY() {
		return getBase();
	}

	public void setCenterY(double y) {
		setBase(y);
	}

	public void setCenter(double x, double y) {
		setX(x);
		setBase(y);
	}

	public void setCenter(DoublePoint center) {
		setX(center.getX());
		setBase(center.getY());
	}

	/**
	 * Returns a new object on each call, so changing it does not move the text; use setCenter
	 * instead.
	 */
	public DoublePoint getCenter() {
		return new DoublePoint(x, base);
	}

}
