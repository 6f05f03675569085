/*
 * Pairs text with an Oval area through AreaText; every constructor hands the superclass a new Oval
 * plus whichever text, font and colors it was given.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoublePoint;

import java.awt.Color;
import java.awt.Font;

public class OvalText extends AreaText<Oval> implements Primitive {

	public OvalText() {
		super(new Oval());
	}

	public OvalText(Color background, Color foreground) {
		super(new Oval(), background, foreground);
	}
	
	public OvalText(String text) {
		super(new Oval(), text);
	}
	
	public OvalText(String text, Color background, Color foreground) {
		super(new Oval(), text, background, foreground);
	}

	public OvalText(String text, Font font) {
		super(new Oval(), text, font);
	}
	
	public OvalText(String text, Font font, Color background, Color foreground) {
		super(new Oval(), text, font, background, foreground);
	}

	/**
	 * Delegates to the area, so connecting lines end on the ellipse outline that Oval computes.
	 */
	public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
		return getArea().getLineEnd(connection, result);
	}

}
