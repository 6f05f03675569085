/*
 * Places an object on a connection, optionally together with an inner line. When painted, it takes
 * the point at the configured fraction between the two ends (the midpoint by default) and paints
 * the inner line first. It then moves the object's center to that point and paints the object, so
 * the object sits on top of the line. Either part may be null and is then skipped.
 */
package ch.ethz.graphics.animation.module.basic.connection;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.Positionable;

import java.awt.Graphics2D;

/**
 * Implements a combination of a line and an element. The element is drawn at
 * the computed wheight of the lines endpoints. It is still possible to draw a
 * line together with the element.
 */
public class CombinedLine<C extends ConnectionLine, P extends Positionable & Animatable>
		implements ConnectionLine {

	private P positionable;
	private C line;
	/**
	 * Fraction from the left end (0) to the right end (1), kept within [0, 1] by setWheight.
	 */
	private double wheights = 0.5;

	public CombinedLine() {
	}

	public CombinedLine(double wheight) {
		setWheight(wheight);
	}

	public CombinedLine(C line, P object, double wheight) {
		setLine(line);
		setObject(object);
		setWheight(wheight);
	}

	public CombinedLine(C line, P object) {
		setLine(line);
		setObject(object);
	}

	public void setObject(P object) {
		this.positionable = object;
	}

	public P getObject() {
		return positionable;
	}

	public void setLine(C line) {
		this.line = line;
	}

	public C getLine() {
		return line;
	}

	public double getWheight() {
		return wheights;
	}

	/**
	 * Both bounds are allowed: 0 puts the object on the left end and 1 on the right end.
	 */
	public void setWheight(double wheight) {
		if (wheight < 0 || wheight > 1)
			throw new IllegalArgumentException(
					"Wheight must be between 0 and 1 (incl)");
		this.wheights = wheight;
	}

	@Override
	public void paint(Graphics2D g, AnimationDisplay display,
			Connection connection, DoublePoint leftEnd, DoublePoint rightEnd) {
		double x;
		double y;

		// Linear interpolation: with wheight 0.25, left (0, 0) and right (4, 8), this gives x =
		// 0.75*0 + 0.25*4 = 1 and y = 0.75*0 + 0.25*8 = 2.
		x = (1 - wheights) * leftEnd.getX() + wheights * rightEnd.getX();
		y = (1 - wheights) * leftEnd.getY() + wheights * rightEnd.getY();

		if (line != null)
			line.paint(g, display, connection, leftEnd, rightEnd);

		if (positionable != null) {
			// setCenter is only called when the object is not already at the computed point.
			if (positionable.getCenterX() != x
					|| positionable.getCenterY() != y)
				positionable.setCenter(x, y);
			((Animatable) positionable).setAnimationDisplay(connection
					.getAnimationDisplay());
			((Animatable) positionable).paint(g);
		}
	}
}
