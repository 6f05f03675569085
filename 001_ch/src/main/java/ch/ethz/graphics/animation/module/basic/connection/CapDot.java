package ch.ethz.graphics.animation.module.basic.connection;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Graphics2D;

/**
 * Implements a dot cap. The dot is drawn as a filled oval with a diameter of
 * size centered above the stopping point of the connection.
 */
public class CapDot implements ConnectionCap {

	private double size;

	public CapDot() {
		this.size = 0.05;
	}

	public CapDot(double size) {
		setSize(size);
	}

	@Override
	public void paint(Graphics2D g, AnimationDisplay display,
			Connection connection, DoublePoint thisEnd, DoublePoint otherEnd) {
		int x;
		int y;
		int width;
		int height;

		x = display.toScreenX(thisEnd.getX());
		y = display.toScreenY(thisEnd.getY());
		width = display.toScreenWidth(this.size);
		height = display.toScreenHeight(this.size);
		// Integer halving centres the oval on the end point; with an odd pixel width it sits half
		// a pixel off centre.
		g.fillOval(x - width / 2, y - height / 2, width, height);
	}

	public double getSize() {
		return size;
	}

	public void setSize(double size) {
		// Unlike the arrow length, a size of zero is rejected.
		if (size <= 0)
			throw new IllegalArgumentException("Size must be > 0");
		this.size = size;
	}

}
