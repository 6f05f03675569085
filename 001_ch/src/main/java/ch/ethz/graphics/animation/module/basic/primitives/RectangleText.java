/*
 * Pairs text with a Rectangle area through AreaText; every constructor hands the superclass a new
 * Rectangle plus the given text, font and colors.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoublePoint;

import java.awt.Color;
import java.awt.Font;

public class RectangleText extends AreaText<Rectangle> implements Primitive {

	public RectangleText() {
		super(new Rectangle());
	}

	public RectangleText(Color background, Color foreground) {
		super(new Rectangle(), background, foreground);
	}
	
	public RectangleText(String text) {
		super(new Rectangle(), text);
	}
	
	public RectangleText(String text, Color background, Color foreground) {
		super(new Rectangle(), text, background, foreground);
	}
	
	public RectangleText(String text, Font font) {
		super(new Rectangle(), text, font);
	}
	
	public RectangleText(String text, Font font, Color background, Color foreground) {
		super(new Rectangle(), text, font, background, foreground);
	}

	/**
	 * Delegates to the area, so lines attach at whichever of the eight edge points
	 * Rectangle.getLineEnd chooses.
	 */
	public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
		return getArea().getLineEnd(connection, result);
	}
	
}
