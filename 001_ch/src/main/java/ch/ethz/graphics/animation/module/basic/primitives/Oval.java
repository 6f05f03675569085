/*
 * Fills and outlines an ellipse inscribed in the bounding box inherited from BordedArea,
 * converting model coordinates to screen pixels through the animation display. It also computes
 * where a connecting line aimed at another point meets the ellipse outline.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Color;
import java.awt.Graphics2D;

public class Oval extends BordedArea implements Primitive {

	public Oval() {
	}
	
	public Oval(double x, double y, double width, double height) {
		super(x, y, width, height);
	}

	public Oval(Color color) {
		super(color);
	}
	
	public Oval(double x, double y, double width, double height, Color color) {
		super(x, y, width, height, color);
	}
	
	public Oval(double x, double y, double width, double height, Color color,
			boolean background, boolean border) {
		super(x, y, width, height, color, background, border);
	}

	@Override
	protected void paintArea(Graphics2D g) {
		
		AnimationDisplay d = getAnimationDisplay();
		
		g.fillOval(d.toScreenX(getX()), d.toScreenY(getY()),
				d.toScreenWidth(getWidth()), d.toScreenHeight(getHeight()));

	}

	@Override
	protected void paintBorder(Graphics2D g) {
		
		AnimationDisplay d = getAnimationDisplay();
		
		g.drawOval(d.toScreenX(getX()), d.toScreenY(getY()),
				d.toScreenWidth(getWidth()), d.toScreenHeight(getHeight()));		
		
	}
	
	@Override
	public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
		
		double w = getWidth();
		double h = getHeight();
		
		// A flat box, or a connection at the centre, gives no usable direction, so the centre is
		// returned.
		if ( w == 0 || h == 0 ) {
			result.set(getCenterX(), getCenterY());
			return result;
		}
		
		double dx = connection.getX()-getCenterX();
		double dy = connection.getY()-getCenterY();
		
		if ( w > h ) {
			double r = h/w;
			dx *= r;
			double ndx = Math.sqrt(dx*dx + dy*dy)*2;
			
			if ( ndx < 1e-8 ) {
				result.set(getCenterX(), getCenterY());
			} else {			
				dx *= h / ndx;
				dy *= h / ndx;
				
				dx /= r;
				
				result.set(dx+getCenterX(), dy+getCenterY());
			}
		} else {
			double r = w/h;
			dy *= r;
			double ndy = Math.sqrt(dx*dx + dy*dy)*2;
			
			if ( ndy < 1e-8 ) {
				result.set(getCenterX(), getCenterY());
			} else {			
				dx *= w / ndy;
				dy *= w / ndy;
				
				dy /= r;
				
				result.set(dx+getCenterX(), dy+getCenterY());
			}
		}
		
		return result;

	}

}
