package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Increase or decrease the opacity of an opacity changeable element. The
 * endtime is calculated by start + duration.
 */
public class AlphaTo implements Animation {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The start time
	 */
	private int time;

	/**
	 * The duration
	 */
	private int duration;

	/**
	 * The source alpha
	 */
	private float source;

	/**
	 * The destination alpha
	 */
	private float destination;

	/**
	 * The blendable
	 */
	private Blendable blendable;

	/*
	 * ############################################################################
	 * ###### Constructor
	 * ############################################################################
	 */

	/**
	 * Creates a new change
	 * 
	 * @param blendable
	 *            The blendable
	 * @param alpha
	 *            The destination alpha
	 * @param time
	 *            The time
	 * @param duration
	 *            The duration
	 */
	public AlphaTo(Blendable blendable, float alpha, int time, int duration) {
		// Both times must be non-negative. A duration of 0 is accepted.
		if (blendable == null) {
			throw new IllegalArgumentException("Blendable must not be null");
		}

		if (alpha < 0f || alpha > 1f) {
			throw new IllegalArgumentException("Alpha must be between 0 and 1");
		}

		if (time < 0) {
			throw new IllegalArgumentException("time must be >= 0");
		}

		if (duration < 0) {
			throw new IllegalArgumentException("duration must be >= 0");
		}

		this.blendable = blendable;
		this.destination = alpha;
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

	/**
	 * Source is read from the element at start, not given by the caller. Animate uses it, so start
	 * must run first.
	 */
	public void start(Context context) {
		source = blendable.getAlpha();
	}

	public void unstart(Context context) {
		blendable.setAlpha(source);
	}

	/**
	 * Finish and unfinish both leave the element at the destination alpha.
	 */
	public void finish(Context context) {
		blendable.setAlpha(destination);
	}

	public void unfinish(Context context) {
		blendable.setAlpha(destination);
	}

	public void compile(Context context) {

	}

	/**
	 * {@inheritDoc}
	 */
	public void animate(Context context, int duration, double relativDuration,
			int delta, double relativDelta) {
		// don't smooth !
		blendable.setAlpha((float) (relativDuration * destination + (1.0 - relativDuration)
				* source));
	}

}
