package ch.ethz.graphics.animation.module.basic.connection;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Graphics2D;

/** Represents a cap which can be put on the end of a Connection. */
public interface ConnectionCap {

	/**
	 * The paint method.
	 * 
	 * @param g
	 *            The context to paint to
	 * @param thisEnd
	 *            Compared to otherEnd, the end at which the cap has to be rendered
	 * @param otherEnd
	 *            The other end
	 */
	public void paint(Graphics2D g, AnimationDisplay display, Connection connection,
			DoublePoint thisEnd, DoublePoint otherEnd);

}
