/*
 * Holds a box as x, y, width and height in model units and hands out bounds, location, size and
 * center as objects built on first request and reused until a setter changes a value they depend
 * on. Each setter compares old and new values; only a real change clears the affected caches and
 * calls notifyRebound, a hook subclasses override to react to moves and resizes.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Positionable;

public abstract class Boxed implements Boundable, Positionable {

	private double x, y, width, height;
	
	/**
	 * Bounds and center depend on all four values, location on x and y, size on width and height.
	 */
	private DoubleRectangle cachedBounds;
	private DoublePoint cachedLocation;
	private DoublePoint cachedCenter;
	private DoubleDimension cachedSize;
	
	public DoubleRectangle getBounds() {
		if(cachedBounds == null) 
			cachedBounds = new DoubleRectangle(x, y, width, height);
		return cachedBounds;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getWidth() {
		return width;
	}

	public double getHeight() {
		return height;
	}

	public DoublePoint getLocation() {
		if(cachedLocation == null)
			cachedLocation = new DoublePoint(x, y);
		return cachedLocation;
	}

	public DoubleDimension getSize() {
		if(cachedSize == null)
			cachedSize = new DoubleDimension(width, height);
		return cachedSize;
	}

	/**
	 * Always notifies, even for unchanged values, and keeps the given rectangle itself as the
	 * cached bounds.
	 */
	public void setBounds(DoubleRectangle bounds) {
		cachedBounds = bounds;

		x = bounds.getX();
		y = bounds.getY();
		width = bounds.getWidth();
		height = bounds.getHeight();

		this.cachedLocation = null;
		this.cachedSize = null;
		this.cachedCenter = null;
		
		notifyRebound();
	}

	public void setBounds(double x, double y, double width, double height) {
		// Splitting the change into location and size clears only the caches of the part that
		// changed; bounds and center depend on both.
		boolean location = this.x != x || this.y != y;
		boolean size = this.width != width || this.height != height;
		
		if(location || size) {
			cachedBounds = null;
			cachedCenter = null;
			
			if(location) {
				cachedLocation = null;
				this.x = x;
				this.y = y;
			}
			
			if(size) {
				cachedSize = null;
				this.width = width;
				this.height = height;
			}
			
			notifyRebound();
		}
	}

	public void setX(double x) {
		if(this.x != x) {
			this.x = x;
			cachedLocation = null;
			cachedBounds = null;
			cachedCenter = null;
			notifyRebound();
		}
	}

	public void setY(double y) {
		if(this.y != y) {
			this.y = y;
			cachedLocation = null;
			cachedBounds = null;
			cachedCenter = null;
			notifyRebound();
		}
	}

	public void setWidth(double width) {
		if(this.width != width) {
			this.width = width;
			cachedBounds = null;
			cachedSize = null;
			cachedCenter = null;
			notifyRebound();			
		}
	}

	public void setHeight(double height) {
		if(this.height != height) {
			this.height = height;
			cachedBounds = null;
			cachedSize = null;
			cachedCenter = null;
			notifyRebound();
		}
	}

	public void setLocation(double x, double y) {
		if(this.x != x || this.y != y) {
			this.x = x;
			this.y = y;
			cachedBounds = null;
			cachedLocation = null;
			cachedCenter = null;
			notifyRebound();
		}
	}

	public void setSize(double width, double height) {
		if(this.width != width || this.height != height) {
			this.width = width;
			this.height = height;
			cachedBounds = null;
			cachedSize = null;
			cachedCenter = null;
			notifyRebound();			
		}
	}

	public DoublePoint getCenter() {
		if(cachedCenter == null)
			cachedCenter = new DoublePoint(x + width / 2.0, y + height / 2.0);
		return cachedCenter;
	}
	
	/**
	 * Computed directly, without building the cached center.
	 */
	public double getCenterX() {
		return x + width / 2.0;
	}
	
	public double getCenterY() {
		return y + height / 2.0;
	}

	/**
	 * Center (5, 5) with width 4 and height 2 gives location (3, 4); the given point then becomes
	 * the cached center, so getCenter returns it.
	 */
	public void setCenter(DoublePoint center) {
		setLocation(center.getX() - width/2.0, center.getY() - height/2.0);
		cachedCenter = center;
	}

	public void setCenter(double x, double y) {
		setLocation(x - width/2.0, y - height/2.0);
	}
	
	public void setCenterX(double x) {
		setX(x - width / 2.0);
	}
	
	public void setCenterY(double y) {
		setY(y - height / 2.0);
	}
	
	/**
	 * Called after each effective bounds change; empty here.
	 */
	protected void notifyRebound() {}
}
