/*
 * Fills and outlines its bounding box from BordedArea in screen pixels through the animation
 * display. It attaches connecting lines to one of eight points on the box edge.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Color;
import java.awt.Graphics2D;

public class Rectangle extends BordedArea implements Primitive {

	public Rectangle() {
	}
	
	public Rectangle(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public Rectangle(Color color) {
		super(color);
	}

	public Rectangle(double x, double y, double width, double height, Color color) {
		super(x, y, width, height, color);
	}

	public Rectangle(double x, double y, double width, double height, Color color, boolean background, boolean border) {
		super(x, y, width, height, color, background, border);
	}

	@Override
	protected void paintArea(Graphics2D g) {
		
		AnimationDisplay d = getAnimationDisplay();
		
		g.fillRect(d.toScreenX(getX()), d.toScreenY(getY()),
				d.toScreenWidth(getWidth()), d.toScreenHeight(getHeight()));

	}

	@Override
	protected void paintBorder(Graphics2D g) {
		
		AnimationDisplay d = getAnimationDisplay();
		
		g.drawRect(d.toScreenX(getX()), d.toScreenY(getY()),
				d.toScreenWidth(getWidth()), d.toScreenHeight(getHeight()));
		
	}

	/**
	 * Turns the direction from the centre to connection into an angle in (-pi, pi] and picks the
	 * sector it falls in; corners and edge midpoints each cover 45 degrees around their own
	 * direction. With equal positive dx and dy the angle is pi/4, which falls in (pi/8, 3pi/8] and
	 * returns the corner (x+width, y+height). The first test catches both ends of the range near
	 * -pi and pi and picks the midpoint of the x edge. result must be non-null.
	 */
	@Override
	public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
		
		DoublePoint me = getCenter();
		
		double dx = connection.getX()-me.getX();
		double dy = connection.getY()-me.getY();
		
		double a = Math.atan2(dy,dx);
		
		final double pi8 = Math.PI/8;
		final double x = getX();
		final double y = getY();
		final double width = getWidth();
		final double height = getHeight();
		
		if ( a <= -pi8*7 || a >= pi8*7 ) {
			result.set(x,y+height/2);
		} else if ( a <= -pi8*5 ) {
			result.set(x, y);
		} else if ( a <= -pi8*3 ) {
			result.set(x+width/2, y);
		} else if ( a <= -pi8 ) {
			result.set(x+width, y);
		} else if ( a <= pi8 ) {
			result.set(x+width, y+height/2);
		} else if ( a <= pi8*3 ) {
			result.set(x+width, y+height);
		} else if ( a <= pi8*5 ) {
			result.set(x+width/2, y+height);
		} else {
			result.set(x, y+height);
		}		
		
		return result;
		
	}

}
