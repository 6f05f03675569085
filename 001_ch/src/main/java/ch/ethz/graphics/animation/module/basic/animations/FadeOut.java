/*
 * Fades an element that is both Animatable and Blendable from its current alpha down to zero, then
 * takes it out of the animation context. start records the alpha the element has when the fade
 * begins, animate scales that recorded value down, and unstart puts it back. finish saves the
 * element's z order before removing it, so that unfinish can add it back at the same depth.
 */
package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Makes an Animatable element fade out.
 */
public class FadeOut implements Animation {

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
	private float oldAlpha;

	/**
	 * The start time
	 */
	private int time;

	/**
	 * The duration
	 */
	private int duration;

	/**
	 * The original z order
	 */
	private int z;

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
	public <B extends Animatable & Blendable> FadeOut(final B element,
			int time, int duration) {
		if (element == null) {
			throw new IllegalArgumentException("Element must not be null");
		}

		if (time < 0) {
			throw new IllegalArgumentException("Time must be >= 0");
		}

		if (duration < 0) {
			throw new IllegalArgumentException("Duration must be >= 0 ");
		}

		// The type bound lets the same object be the entry added to and removed from the context
		// and the target of the alpha changes.
		this.animatable = element;
		this.blendable = element;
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

		// Read at start rather than in the constructor, so the fade begins from whatever alpha
		// earlier animations left.
		oldAlpha = blendable.getAlpha();
	}

	public void unstart(Context context) {
		blendable.setAlpha(oldAlpha);
	}

	public void finish(Context context) {
		blendable.setAlpha(0f);

		// Read before remove, so unfinish can restore the depth the element had.
		z = context.getAnimationContext().getZ(animatable);

		context.getAnimationContext().remove(animatable);
	}

	public void unfinish(Context context) {
		// The element comes back at alpha 0, the value finish left it with.
		blendable.setAlpha(0f);

		context.getAnimationContext().add(animatable);
		// The z order is set only after add, once the element is back in the context.
		context.getAnimationContext().setZ(animatable, z);
	}

	public void compile(Context context) {

	}

	public void animate(Context context, int duration, double relativDuration,
			int delta, double relativDelta) {
		// The fade is linear, with no smoothing: with oldAlpha 0.8 and relativDuration 0.25 the
		// alpha is 0.75 * 0.8 = 0.6. The min keeps a negative relativDuration from raising the
		// alpha above the start value. The max keeps a value above 1 from making it negative.
		blendable.setAlpha(Math.max(0f, Math.min(oldAlpha, (1f - (float) relativDuration) * oldAlpha)));
	}

}
