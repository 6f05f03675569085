package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Positionable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Move an element by a delta.
 * 
 * 
 */
public class DeltaMove implements Animation {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The x delta
	 */
	private double deltaX;

	/**
	 * The y delta
	 */
	private double deltaY;

	/**
	 * The positionable to animate
	 */
	private Positionable positionable;

	/**
	 * The start time
	 */
	private int time;

	/**
	 * The duration of the animation
	 */
	private int duration;

	/**
	 * The progress of the animation
	 */
	private int progress = 0;

	/*
	 * ############################################################################
	 * ###### Constructor
	 * ############################################################################
	 */

	/**
	 * Creates a new delta move
	 * 
	 * @param positionable
	 *            The positionable to animate
	 * @param deltaX
	 *            The delta in x direction
	 * @param deltaY
	 *            The delta in y direction
	 * @param time
	 *            The time
	 * @param duration
	 *            The duration of the animation
	 */
	public DeltaMove(Positionable positionable, double deltaX, double deltaY,
			int time, int duration) {
		if (positionable == null) {
			throw new IllegalArgumentException("Positionable must not be null");
		}

		if (time < 0) {
			throw new IllegalArgumentException(
					"The time must not be less than 0");
		}

		if (duration < 0) {
			throw new IllegalArgumentException(
					"The duration must not be less than 0");
		}

		this.positionable = positionable;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.time = time;
		this.duration = duration;
	}

	/*
	 * ############################################################################
	 * ###### Methods
	 * ############################################################################
	 */

	public int getStartTime() {
		return time;
	}

	public int getDuration() {
		return duration;
	}

	public int getEndTime() {
		return time + duration;
	}

	public void start(Context context) {
	}

	/**
	 * Applies the negative of the accumulated progress, moving the element back by exactly what
	 * was applied so far.
	 */
	public void unstart(Context context) {
		changeProgress(-progress);
	}

	/**
	 * Applies only the remaining time units. Example: duration 8, progress 3 means
	 * changeProgress(5), and progress ends at 8.
	 */
	public void finish(Context context) {
		changeProgress(duration - progress);
	}

	public void unfinish(Context context) {
	}

	public void compile(Context context) {
	}

	/**
	 * The duration parameter shadows the field. changeProgress uses the field.
	 */
	public void animate(Context context, int duration, double relativDuration,
			int delta, double relativDelta) {

		changeProgress(delta);
	}

	/**
	 * Advances the progress and moves the positionable by the smoothed share
	 * of the delta
	 * 
	 * @param delta
	 *            The progress change in time units
	 */
	protected void changeProgress(int delta) {
		// A zero duration has no share to apply.
		if (duration == 0) {
			return;
		}

		// Example: delta 1 of duration 4 gives a raw share of 0.25 before smoothing.
		double realDelta = (double)delta / duration;
		
		// Progress is updated first, so smoothing sees the position at the end of this step.
		progress += delta;

		realDelta = AMath.smooth(progress / (double) duration, realDelta);

		double dx = realDelta * deltaX;
		double dy = realDelta * deltaY;

		// The move is relative to the current center, so every call adds to what earlier calls
		// did.
		positionable.setCenter(positionable.getCenterX() + dx,
				positionable.getCenterY() + dy);
	}
}
