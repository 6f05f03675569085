package ch.ethz.graphics.animation.module.basic.connection;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Graphics2D;

/** Implements an arrow cap. */
public class ArrowCap implements ConnectionCap {

	private double length;
	private double angle;
	private double rearAngle;

	/**
	 * The four polygon vertices in screen pixels, reused by every paint: tip, one side, rear
	 * point, other side.
	 */
	private final int[] x;
	private final int[] y;

	public ArrowCap() {
		this(0.1);
	}

	public ArrowCap(double length) {
		this(length, Math.PI / 3);
	}

	public ArrowCap(double length, double angle) {
		this(length, angle, Math.PI);
	}

	public ArrowCap(double length, double angle, double rearAngle) {
		x = new int[4];
		y = new int[4];

		// Angle is set while rear angle is still 0, so the first check bounds angle alone and the
		// second bounds the sum.
		setLength(length);
		setAngle(angle);
		setRearAngle(rearAngle);
	}

	@Override
	public void paint(Graphics2D g, AnimationDisplay display,
			Connection connection, DoublePoint thisEnd, DoublePoint otherEnd) {
		double p1x;
		double p1y;
		double p2x;
		double p2y;
		double dx;
		double dy;
		double dists;
		double distlz, distc;
		double h;
		int sw;
		int sh;

		dx = thisEnd.getX() - otherEnd.getX();
		dy = thisEnd.getY() - otherEnd.getY();
		dists = Math.sqrt(dx * dx + dy * dy);
		// This guards the normalisation below against a division by zero.
		if (dists < 2e-323) {
			// both ends coincide: fall back to a horizontal direction
			dx = 1;
			dy = 0;
			dists = 1;
		}
		dx = dx / dists;
		dy = dy / dists;
		// Law of sines in the triangle tip, rear point, side point: h is the distance from rear
		// point to side point. With the defaults (length 0.1, angle π/3, rear angle π), h = 0.5 ·
		// 0.1 / sin(π/3) ≈ 0.058.
		h = Math.sin(angle / 2) * (length / Math.sin(Math.PI - (angle + rearAngle) / 2));
		// distlz equals -cos(rearAngle/2) · h, the shift of the side points along the axis
		// relative to the rear point. It is 0 for a rear angle of π, which gives a flat back, and
		// negative below π, which pulls the sides toward the tip.
		distlz = Math.sin(Math.PI / 2 - (Math.PI - rearAngle / 2)) * h;
		distc = Math.sqrt(h * h - distlz * distlz);
		p1x = thisEnd.getX() - (length + distlz) * dx;
		p1y = thisEnd.getY() - (length + distlz) * dy;
		// (dy, -dx) is the unit perpendicular to the direction, scaled to the half-width distc.
		p2x = dy * distc;
		p2y = -dx * distc;
		x[0] = display.toScreenX(thisEnd.getX());
		y[0] = display.toScreenY(thisEnd.getY());
		// Both offset components use the same, smaller per-unit scale, so the offset keeps its
		// direction when the axes are scaled differently.
		if (display.toScreenWidth(1d) < display.toScreenHeight(1d)) {
			sw = display.toScreenWidth(p2x);
			sh = display.toScreenWidth(p2y);
		} else {
			sw = display.toScreenHeight(p2x);
			sh = display.toScreenHeight(p2y);
		}
		x[1] = display.toScreenX(p1x) + sw;
		y[1] = display.toScreenY(p1y) + sh;
		x[2] = display.toScreenX(thisEnd.getX() - length * dx);
		y[2] = display.toScreenY(thisEnd.getY() - length * dy);
		// The second side mirrors the first around the axis point.
		x[3] = x[1] - 2 * sw;
		y[3] = y[1] - 2 * sh;
		g.fillPolygon(x, y, 4);
	}

	/**
	 * Sets the frontangle. This is the angle which lies between the two "sides"
	 * of the arrow connecting to the tip.
	 * 
	 * @param angle
	 *            The frontangle of the arrow
	 */
	public void setAngle(double angle) {
		// A sum of 2π or more makes the divisor sin(π - sum/2) in paint zero or negative.
		if (angle + rearAngle >= 2 * Math.PI)
			throw new IllegalArgumentException("Angle to great");
		if (angle < 0)
			throw new IllegalArgumentException("Angle must be >= 0");
		this.angle = angle;
	}

	public double getAngle() {
		return angle;
	}

	/**
	 * Sets the rear angle. This is the angle which lies between the two rearlines
	 * connecting the tip to the rear.
	 * 
	 * @param rearAngle
	 *            The rear angle of the arrow
	 */
	public void setRearAngle(double rearAngle) {
		if (angle + rearAngle >= 2 * Math.PI)
			throw new IllegalArgumentException("Rearangle to great");
		if (rearAngle < 0)
			throw new IllegalArgumentException("Rearangle must be >= 0");
		this.rearAngle = rearAngle;
	}

	public double getRearAngle() {
		return rearAngle;
	}

	/**
	 * Sets the length of the arrow. The tip describes the point to which the arrow
	 * points. It is not included in the calculation of the length.
	 * 
	 * @param length
	 *            The length of the arrow
	 */
	public void setLength(double length) {
		if (length < 0)
			throw new IllegalArgumentException("Length must be greater or equal to 0");
		this.length = length;
	}

	public double getLength() {
		return length;
	}

}
