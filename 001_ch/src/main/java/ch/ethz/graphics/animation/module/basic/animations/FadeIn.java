package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Makes an Animatable element fade in.
 */
public class FadeIn implements Animation {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The element
	 */
	private Animatable animatable;

	/**
	 * The alpha element
	 */
	private Blendable blendable;

	/**
	 * The start opacity of the element
	 */
	private float oldAlpha = 0;

	/**
	 * The destination opacity of the element
	 */
	private float destAlpha = 1;

	/**
	 * The start time
	 */
	private int time;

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
	 * Creates a new animation
	 * 
	 * @param element
	 *            The element to animation
	 * @param time
	 *            The start time
	 * @param duration
	 *            The duration
	 */
	public <B extends Animatable & Blendable> FadeIn(final B element, int time,
			int duration) {
		// Fades in to full opacity.
		this(element, 1f, time, duration);
	}

	/**
	 * Creates a new animation
	 * 
	 * @param element
	 *            The element to animation
	 * @param alpha
	 *            The destination alpha value
	 * @param time
	 *            The start time
	 * @param duration
	 *            The duration
	 */
	public <B extends Animatable & Blendable> FadeIn(final B element,
			final float alpha, int time, int duration) {

		if (element == null) {
			throw new IllegalArgumentException("Element must not be null");
		}

		if (time < 0) {
			throw new IllegalArgumentException("Time must be >= 0");
		}

		if (duration < 0) {
			throw new IllegalArgumentException("Duration must be >= 0 ");
		}

		if (alpha < 0f || alpha > 1f) {
			throw new IllegalArgumentException("Alpha must be between 0 and 1: " + alpha);
		}

		this.animatable = element;
		this.blendable = element;
		this.destAlpha = alpha;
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
	 * Adds the element to the context and makes it invisible at once. The previous alpha is saved
	 * for unstart.
	 */
	public void start(Context context) {
		context.getAnimationContext().add(animatable);
		oldAlpha = blendable.getAlpha();
		blendable.setAlpha(0f);
	}

	/**
	 * Undoes start in full: removes the element and restores the alpha it had before.
	 */
	public void unstart(Context context) {
		context.getAnimationContext().remove(animatable);
		blendable.setAlpha(oldAlpha);
	}

	public void finish(Context context) {
		blendable.setAlpha(destAlpha);
	}

	/**
	 * Finish and unfinish both leave the destination alpha.
	 */
	public void unfinish(Context context) {
		blendable.setAlpha(destAlpha);
	}

	public void compile(Context context) {

	}

	/**
	 * This is linear and not smoothed. It is clamped so alpha stays within 0..destAlpha even past
	 * the ends. Example: destAlpha 0.8, relativDuration 0.5 gives 0.4.
	 */
	public void animate(Context context, int duration, double relativDuration,
			int delta, double relativDelta) {
		blendable.setAlpha(Math.max(0f, destAlpha
				* Math.min(1f, (float) relativDuration)));
	}

}
