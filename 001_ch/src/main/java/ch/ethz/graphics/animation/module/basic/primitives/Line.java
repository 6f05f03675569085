package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * A straight line from (x1, y1) to (x2, y2). As a box it is the first point plus the signed
 * distance to the second, so width and height may be negative or zero.
 * Equality is identity: lines with equal ends are still different lines.
 */
public class Line extends Boxed implements Animatable, Colorable, Blendable {

	private Color color;
	private float alpha = 1f;
	private AlphaComposite composite;

	private AnimationDisplay display;

	public Line(double x1, double y1, double x2, double y2) {
		this(x1, y1, x2, y2, Color.BLACK);
	}

	public Line(double x1, double y1, double x2, double y2, Color color) {
		setBounds(x1, y1, x2 - x1, y2 - y1);
		setColor(color);
	}

	public double getX1() {
		return getX();
	}

	public double getY1() {
		return getY();
	}

	public double getX2() {
		return getX() + getWidth();
	}

	public double getY2() {
		return getY() + getHeight();
	}

	/**
	 * Moves only the first point; the second stays.
	 */
	public void setX1(double x1) {
		setBounds(x1, getY(), getX2() - x1, getHeight());
	}

	public void setY1(double y1) {
		setBounds(getX(), y1, getWidth(), getY2() - y1);
	}

	public void setX2(double x2) {
		setWidth(x2 - getX());
	}

	public void setY2(double y2) {
		setHeight(y2 - getY());
	}

	public void setAnimatableContext(AnimatableContext context) {
		// we do not care for the context now
	}

	public void setAnimationDisplay(AnimationDisplay display) {
		this.display = display;
	}

	public void paint(Graphics2D g) {

		Composite oldComposite = g.getComposite();

		if ( alpha < 1f ) {
			if ( composite == null )
				composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g.setComposite(composite);
		}

		g.setColor(color);
		g.drawLine(display.toScreenX(getX1()), display.toScreenY(getY1()),
				display.toScreenX(getX2()), display.toScreenY(getY2()));

		g.setComposite(oldComposite);
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		if ( alpha < 0 || alpha > 1 )
			throw new IllegalArgumentException("Alpha must be between 0 and 1");

		this.alpha = alpha;
		composite = null;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		if ( color == null )
			throw new IllegalArgumentException("Color must not be null");

		this.color = color;
	}

}
