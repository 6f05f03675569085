/*
 * A dimensionless point that can be positioned and connected to; its coordinates live in x and y,
 * and a DoublePoint view is built only when asked for.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.Positionable;

public class Point implements Positionable, Connectable {
	
	private double x, y;
	/**
	 * Holds either the object last passed to setCenter(DoublePoint) or one that getCenter built
	 * lazily; setting numeric coordinates clears it so the next getCenter reflects them.
	 */
	private DoublePoint center;

	public Point() {
		this(0,0);
	}

	public Point(double x, double y) {
		setCenter(x,y);
	}
	
	public void setCenter(DoublePoint center) {
		this.center = center;
		x = center.getX();
		y = center.getY();
	}

	public void setCenter(double x, double y) {
		this.x = x;
		this.y = y;
		this.center = null;
	}
	
	public void setCenterX(double x) {
		setCenter(x, y);
	}

	public void setCenterY(double y) {
		setCenter(x, y);
	}

	public DoublePoint getCenter() {
		if ( center == null )
			center = new DoublePoint(x,y);
		return center;
	}

	public double getCenterX() {
		return x;
	}

	public double getCenterY() {
		return y;
	}

	/**
	 * A point has no outline, so the line ends at the point itself whatever the connection; a null
	 * result gets a new DoublePoint.
	 */
	public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
		if ( result == null )
			result = new DoublePoint();
		result.set(x, y);
		return result;
	}
	
}
