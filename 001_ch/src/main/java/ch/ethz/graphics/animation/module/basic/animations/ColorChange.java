package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.context.Context;

import java.awt.Color;

/**
 * Animates the color of an colorable element.
 */
public class ColorChange implements Animation {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The elements color before start
	 */
	private Color oldColor;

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
	 * @param start
	 *            The start color
	 * @param end
	 *            The end color
	 * @param time
	 *            The start time
	 * @param duration
	 *            The duration time
	 */
	public ColorChange(Colorable colorable, Color start, Color end,
			int time, int duration) {
		// Delegates with the parameters reordered, so both constructors share one set of checks.
		this(start, end, time, duration, colorable);
	}

	/**
	 * Creates a new color change
	 * 
	 * @param start
	 *            The start color
	 * @param end
	 *            The end color
	 * @param time
	 *            The start time
	 * @param duration
	 *            The duration time
	 * @param colorable
	 *            The colorable to animate
	 */
	@Deprecated
	public ColorChange(Color start, Color end, int time, int duration,
			Colorable colorable) {
		if (start == null) {
			throw new IllegalArgumentException("startcolor must not be null");
		}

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

		this.startColor = start;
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
	 * Saves the element's own color for unstart, then jumps to startColor. ColorTo instead reads
	 * its start color from the element.
	 */
	public void start(Context context) {
		oldColor = colorable.getColor();

		colorable.setColor(startColor);
	}

	public void unstart(Context context) {
		colorable.setColor(oldColor);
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

		// Each channel is weighted and then truncated by the int cast. Example: red 200 to 100 at
		// smoothed 0.25 gives 200*0.75 + 100*0.25 = 175. The three-int Color constructor yields an
		// opaque color, so the alpha of both colors is dropped.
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
