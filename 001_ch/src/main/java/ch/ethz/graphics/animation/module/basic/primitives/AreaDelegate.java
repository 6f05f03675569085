/*
 * Wraps a BordedArea of type B and forwards every position, bounds, colour, alpha, stroke, display
 * and context call to it, so the wrapper acts like the area it holds. Painting is the one step
 * that adds work: the area paints its fill and border first, then the subclass draws on top
 * through paintForeground. Subclasses read the area's bounds and display through these forwards to
 * place their content. The held area can be swapped at any time but is never null.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.basic.Positionable;
import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;

public abstract class AreaDelegate<B extends BordedArea> implements Animatable, Colorable, Blendable, Positionable, Boundable {

	/**
	 * The single target of all forwarding, kept non-null by the constructor and setArea so no
	 * forward needs a null check.
	 */
	private B area; 

	public AreaDelegate(B area) {
		if(area == null)
			throw new IllegalArgumentException("Area must not be null");

		setArea(area);
	}

	public B getArea() {
		return area;
	}

	/**
	 * Replacing the area moves all visible state with it, because the delegate stores no colour,
	 * bounds or alpha of its own.
	 */
	public void setArea(B area) {
		if(area == null)
			throw new IllegalArgumentException("Area must not be null");
		this.area = area;
	}

	public Color getColor() {
		return area.getColor();
	}

	public void setAnimationDisplay(AnimationDisplay display) {
		area.setAnimationDisplay(display);
	}

	public AnimationDisplay getAnimationDisplay() {
		return area.getAnimationDisplay();
	}

	public void setAnimatableContext(AnimatableContext context) {
		area.setAnimatableContext(context);
	}

	public AnimatableContext getAnimatableContext() {
		return area.getAnimatableContext();
	}

	public void setColor(Color color) {
		area.setColor(color);
	}

	/**
	 * The area paints first so the foreground ends up above its fill and border; reversing the
	 * calls would hide the foreground.
	 */
	public void paint(Graphics2D g) {
		area.paint(g);
		paintForeground(g);
	}

	/**
	 * Gets the same Graphics2D after the area has restored its composite, so an implementation
	 * applies its own alpha if the foreground should fade too.
	 */
	protected abstract void paintForeground(Graphics2D g);

	public void setAlpha(float alpha) {
		area.setAlpha(alpha);
	}

	public float getAlpha() {
		return area.getAlpha();
	}

	public void setCenter(DoublePoint center) {

		area.setCenter(center);
	}

	public void setCenter(double x, double y) {
		area.setCenter(x, y);
	}

	public void setCenterX(double x) {
		area.setCenterX(x);
	}
	public void setCenterY(double y) {
		area.setCenterY(y);
		
	}

	public DoublePoint getCenter() {
		return area.getCenter();
	}

	public double getCenterX() {
		return area.getCenterX();
	}

	public double getCenterY() {
		return area.getCenterY();
	}

	public DoubleRectangle getBounds() {
		return area.getBounds();
	}

	public double getX() {
		return area.getX();
	}

	public double getY() {
		return area.getY();
	}

	public double getWidth() {
		return area.getWidth();
	}

	public double getHeight() {
		return area.getHeight();
	}

	public DoublePoint getLocation() {
		return area.getLocation();
	}

	public DoubleDimension getSize() {
		return area.getSize();
	}

	public void setBounds(DoubleRectangle bounds) {

		area.setBounds(bounds);
	}

	public void setBounds(double x, double y, double width, double height) {
		area.setBounds(x, y, width, height);
	}

	public void setX(double x) {
		area.setX(x);
	}

	public void setY(double y) {
		area.setY(y);
	}

	public void setWidth(double width) {
		area.setWidth(width);
	}

	public void setHeight(double height) {
		area.setHeight(height);
	}

	public void setLocation(double x, double y) {
		area.setLocation(x, y);
	}

	public void setSize(double width, double height) {
		area.setSize(width, height);

	}

	public void setStroke(Stroke stroke) {
		area.setStroke(stroke);
	}

	public Stroke getStroke() {
		return area.getStroke();
	}

	public void setLineWidthStroke(float width) {
		area.setLineWidthStroke(width);
	}

	public void setBorderColor(Color color) {

		area.setBorderColor(color);
	}

	public Color getBorderColor() {
		return area.getBorderColor();

	}

	/**
	 * Changes made through the returned view act on the wrapped area's border colour.
	 */
	public Colorable borderColorAsColorable() {
		return area.borderColorAsColorable();
	}

	public void setBackground(boolean background) {
		area.setBackground(background);
	}

	public boolean hasBackground() {
		return area.hasBackground();
	}

	public void setBorder(boolean border) {
		area.setBorder(border);
	}

	public boolean hasBorder() {
		return area.hasBorder();
	}

}
