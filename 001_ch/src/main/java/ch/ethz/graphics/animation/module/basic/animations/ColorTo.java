package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.context.Context;

import java.awt.Color;

/**
 * Animates the color of an colorable element from the elements color to an
 * other.
 */
public class ColorTo implements Animation {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The start color of the animation
	 */
	private Color startColor;

	/**
	 * The end color of the animation
	 */
	private Color endColor;

	/**
	 * The start time
	 */
	private int start;

	/**
	 * The duration time
	 */
	private int duration;

	/**
	 * The colorable to animate
	 */
	private Colorable colorable;

	/*
	 * ############################################################################
	 * ###### Constructor
	 * ############################################################################
	 */

	/**
	 * Creates a new color change
	 * 
	 * @param colorable
	 *            The colorable to animate
	 * @param end
	 *            The end color
	 * @param time
	 *            The start time
	 * @param duration
	 *            The duration time
	 */
	public ColorTo(Colorable colorable, Color end, int time, int duration) {
		// Checks run in this order, so a null end color is reported before a null colorable.
		if (end == null) {
			throw new IllegalArgumentException("endcolor must not be null");
		}

		if (time < 0) {
			throw new IllegalArgumentException("start must not be < 0");
		}

		if (duration < 0) {
			throw new IllegalArgumentException("duration must not be < 0");
		}

		if (colorable == null) {
			throw new IllegalArgumentException("colorable must not be null");
		}

		this.endColor = end;
		this.start = time;
		this.duration = duration;
		this.colorable = colorable;
	}

	/*
	 * ############################################################################
	 * ###### Methods
	 * ############################################################################
	 */

	public int getStartTime() {
		return start;
	}

	public int getDuration() {
		return duration;
	}

	public int getEndTime() {
		return start + duration;
	}

	/**
	 * The start color is taken from the element at start. Until then startColor is null, and
	 * animate depends on start having run.
	 */
	public void start(Context context) {
		startColor = colorable.getColor();
	}

	/**
	 * Returns the element to the color it had when the animation started.
	 */
	public void unstart(Context context) {
		colorable.setColor(startColor);
	}

	public void finish(Context context) {
		colorable.setColor(endColor);
	}

	/**
	 * Finish and unfinish both leave the end color.
	 */
	public void unfinish(Context context) {
		colorable.setColor(endColor);
	}

	public void compile(Context context) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void animate(Context context, int duration,
			double relativeDuration, int delta, double relativDelta) {

		// The locals start and end below are weights. They shadow the start-time field inside this
		// method.
		relativeDuration = AMath.smooth(relativeDuration);

		double start = 1.0 - relativeDuration;
		double end = relativeDuration;

		// Each channel is weighted and then truncated by the int cast. Example: blue 0 to 255 at
		// smoothed 0.5 gives 127. The new Color is opaque whatever the alpha of either color.
		colorable
				.setColor(new Color(
						(int) (startColor.getRed() * start + endColor.getRed()
								* end),
						(int) (startColor.getGreen() * start + endColor
								.getGreen()
								* end),
						(int) (startColor.getBlue() * start + endColor
								.getBlue()
								* end)));
	}

}
