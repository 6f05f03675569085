/*
 * Draws a straight segment between the two ends after converting each coordinate to screen pixels
 * through the display. The color and composite are whatever g holds, which Connection.paint sets
 * beforehand.
 */
package ch.ethz.graphics.animation.module.basic.connection;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Graphics2D;

/** Implements a direct line between two given points. */
public class LineNormal implements ConnectionLine {

	@Override
	public void paint(Graphics2D g, AnimationDisplay display,
			Connection connection, DoublePoint leftEnd, DoublePoint rightEnd) {
		int x1;
		int y1;
		int x2;
		int y2;

		x1 = display.toScreenX(leftEnd.getX());
		y1 = display.toScreenY(leftEnd.getY());
		x2 = display.toScreenX(rightEnd.getX());
		y2 = display.toScreenY(rightEnd.getY());
		g.drawLine(x1, y1, x2, y2);
	}
}
