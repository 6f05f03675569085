package ch.ethz.graphics.animation.module.basic.connection;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Graphics2D;

/** Represents a line between two DoublePoints. */
public interface ConnectionLine {

	/**
	 * The paint method.
	 * 
	 * @param g
	 *            The graphics object to paint to
	 * @param leftEnd
	 *            The leftend point
	 * @param rightEnd
	 *            The rightend point
	 */
	public void paint(Graphics2D g, AnimationDisplay display, Connection connection,
			DoublePoint leftEnd, DoublePoint rightEnd);

}
