/*
 * Factory for the boxed text primitives of the tree view, each with black text, a border and a
 * fixed fill colour per kind. Plain boxes come from createText, which picks a RectangleText by the
 * Connect value. That box either keeps its own line endpoint or pins the endpoint to the top or
 * bottom centre. Styled variants parse BB-formatted text into a resizable mode shown on a
 * StyledRectangleText sized by oneWidth and oneHeight.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import ch.ethz.graphics.animation.math.DoubleInsets;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.primitives.StyledRectangleText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBParser;
import ch.ethz.graphics.animation.module.basic.text.ResizableBBTextMode;

import java.awt.Color;
import java.io.IOException;

public class Values {

	/**
	 * Where arrows attach to a box: NORTH and SOUTH fix the endpoint at the top or bottom centre,
	 * and CUSTOM keeps RectangleText's own endpoint.
	 */
	public enum Connect {
		NORTH,
		SOUTH,
		CUSTOM
	}
	
	
	public static final Color CURRENT_ELEMENT_SELECT_COLOR = new Color(255, 220, 220);
	public static final Color DARK_CURRENT_SELECT_COLOR = new Color(200, 0, 0);
	public static final Color PREVIOUS_ELEMENT_SELECT_COLOR = new Color(220, 255, 220);
	public static final Color ELEMENT_COLOR = new Color(220, 220, 220);
	public static final Color COUNT_NAME_COLOR = new Color(160, 160, 160);
	public static final Color COUNT_NUMBER_COLOR = Color.WHITE;
	public static final Color INFO_COLOR = Color.YELLOW;
	
	/**
	 * Uses CUSTOM, so connecting lines end wherever RectangleText computes.
	 */
	public static RectangleText createDisplayText(String text) {
		return createDisplayText(text, Connect.CUSTOM);
	}

	public static RectangleText createDisplayText(String text, Connect connect) {
		RectangleText result = createText(connect);
		result.setText(text);
		result.setTextColor(Color.BLACK);
		result.setBorder(true);
		result.setBorderColor(null);
		result.setColor(ELEMENT_COLOR);
		return result;
	}

	public static RectangleText createInfoText(String text) {
		return createInfoText(text, Connect.CUSTOM);
	}
	public static StyledRectangleText createStyledInfoText(String text, int oneWidth, int oneHeight) {
		StyledRectangleText result = createStyledText(text, oneWidth, oneHeight);
		result.setColor(INFO_COLOR);
		return result;
	}
	
	public static RectangleText createInfoText(String text, Connect connect) {
		// Same as a display box, with the fill then replaced by INFO_COLOR.
		RectangleText result = createDisplayText(text, connect);
		result.setColor(INFO_COLOR);
		return result;
	}

	
	public static RectangleText createCountNameText() {
		// Builds a plain RectangleText directly rather than through createText, so this box has no
		// Connect choice.
		RectangleText result = new RectangleText();
		result.setText("#");
		result.setTextColor(Color.BLACK);
		result.setBorder(true);
		result.setBorderColor(null);
		result.setColor(COUNT_NAME_COLOR);
		return result;
	}

	public static RectangleText createCountNumberText(String number) {
		return createCountNumberText(number, Connect.CUSTOM);
	}

	/**
	 * Shared by the tree's percentage labels, which use the CUSTOM endpoint; the white fill
	 * separates them from grey element boxes.
	 */
	public static RectangleText createCountNumberText(String number, Connect connect) {
		RectangleText result = createText(connect);
		result.setText(number);
		result.setTextColor(Color.BLACK);
		result.setBorder(true);
		result.setBorderColor(null);
		result.setColor(COUNT_NUMBER_COLOR);
		return result;
	}
	
	/**
	 * The NORTH and SOUTH subclasses ignore the connection argument and write into the caller's
	 * result point, returning that same object.
	 */
	private static RectangleText createText(Connect connect) {
		if (connect == Connect.CUSTOM) {
			return new RectangleText();
		} else if (connect == Connect.NORTH) {
			return new RectangleText() {
				@Override
				public DoublePoint getLineEnd(DoublePoint connection,
						DoublePoint result) {
					// Top edge centre, e.g. a box at x 0.2, y 0.5 with width 0.4 gives (0.4, 0.5).
					result.set(getX()+getWidth()/2, getY());
					return result;
				}
			};
		} else if (connect == Connect.SOUTH) {
			return new RectangleText() {
				@Override
				public DoublePoint getLineEnd(DoublePoint connection,
						DoublePoint result) {
					// Bottom edge centre: the same x, with y plus the height.
					result.set(getX()+getWidth()/2, getY()+getHeight());
					return result;
				}
			};
		} else {
			// Reached only for a null connect, because the three enum constants are all handled
			// above.
			throw new IllegalArgumentException("Unknown connect: "+connect);
		}
	}

	public static StyledRectangleText createStyledCountNameText(String number, int oneWidth, int oneHeight) {
		StyledRectangleText result = createStyledText(number, oneWidth, oneHeight);
		result.setColor(COUNT_NAME_COLOR);
		return result;
	}

	private static StyledRectangleText createStyledText(String text, int oneWidth, int oneHeight) {
		try {
			BBParser parser = new BBParser(null);
			// The whole text is parsed as one chapter and appended to a fresh mode, so BB markup
			// in text sets the styling.
			BBChapter chapter = parser.parseChapter(text);
			ResizableBBTextMode mode = new ResizableBBTextMode(null);
			mode.append(chapter);
			StyledRectangleText result = new StyledRectangleText(oneWidth, oneHeight);
			result.setInsets(new DoubleInsets(0, 0.025, 0, 0));
			result.setMode(mode);
			result.setBorder(true);
			result.setBorderColor(null);
			return result;
		} catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	
}
