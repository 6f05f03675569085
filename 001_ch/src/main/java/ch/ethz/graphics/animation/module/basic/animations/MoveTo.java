package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Positionable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Move an element to the center x, y at start time with a duration
 * 
 * 
 */
public class MoveTo implements Animation {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The destination centers x
	 */
	private double destX;

	/**
	 * The destination centers y
	 */
	private double destY;

	/**
	 * The centers x at the beginning
	 */
	private double startX;

	/**
	 * The centers y at the beginning
	 */
	private double startY;

	/**
	 * The element
	 */
	private Positionable element;

	/**
	 * The start time
	 */
	private int start;

	/**
	 * The duration
	 */
	private int duration;

	/*
	 * ############################################################################
	 * ###### Constructor
	 * ############################################################################
	 */

	/**
	 * Creates a new move to animation
	 * 
	 * @param element
	 *            The element to move
	 * @param x
	 *            The destination center x
	 * @param y
	 *            The destination center y
	 * @param start
	 *            The start time
	 * @param duration
	 *            The duration
	 */
	public MoveTo(Positionable element, double x, double y, int start,
			int duration) {

		// Start and duration may both be 0.
		if (element == null) {
			throw new IllegalArgumentException("Element must not be null");
		}

		if (start < 0) {
			throw new IllegalArgumentException("Start must be greater than 0");
		}

		if (duration < 0) {
			throw new IllegalArgumentException(
					"Duration must be greater than 0");
		}

		this.element = element;
		this.destX = x;
		this.destY = y;
		this.start = start;
		this.duration = duration;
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
	 * Records the center, not the corner, at start. Animate interpolates from this point, so start
	 * must run first.
	 */
	public void start(Context context) {
		startX = element.getCenterX();
		startY = element.getCenterY();
	}

	public void unstart(Context context) {
		element.setCenter(startX, startY);
	}

	public void finish(Context context) {
		element.setCenter(destX, destY);
	}

	/**
	 * Leaves the element wherever it is.
	 */
	public void unfinish(Context context) {

	}

	public void compile(Context context) {

	}

	public void animate(Context context, int duration, double relativDuration,
			int delta, double relativDelta) {
		// The position is computed absolutely, not added on. Repeating a call for the same time
		// gives the same center.
		relativDuration = AMath.smooth(relativDuration);

		// Example: start x 0, destination x 100, smoothed 0.3 gives center x 30.
		element.setCenter(relativDuration * destX + (1.0 - relativDuration)
				* startX, relativDuration * destY + (1.0 - relativDuration)
				* startY);
	}

}
