package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Let an alpha value change.
 * 
 * 
 */
public class AlphaChange extends ProgressAnimation {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The elements alpha before start
	 */
	private float old;

	/**
	 * The before alpha value
	 */
	private float before;

	/**
	 * The after alpha value
	 */
	private float after;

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
	 * Creates a new alpha change
	 * 
	 * @param blendable
	 *            The blendable
	 * @param before
	 *            The before alpha value
	 * @param after
	 *            The after alpha value
	 * @param start
	 *            The start time
	 * @param duration
	 *            The duration
	 */
	public AlphaChange(Blendable blendable, float before, float after, int start,
			int duration) {
		super(start, duration);

		if (blendable == null) {
			throw new IllegalArgumentException("Blendable must not be null");
		}

		if (before < 0f || before > 1f) {
			throw new IllegalArgumentException("Before must be between 0 and 1");
		}

		if (after < 0f || after > 1f) {
			throw new IllegalArgumentException("After must be between 0 and 1");
		}

		this.blendable = blendable;
		this.before = before;
		this.after = after;
	}

	/*
	 * ############################################################################
	 * ###### Methods
	 * ############################################################################
	 */

	public void start(Context context) {
		// Captured before delegating to the superclass, so unstart can restore the element's own
		// alpha.
		old = blendable.getAlpha();

		super.start(context);
	}

	/**
	 * The superclass is unstarted first, so restoring the saved alpha is the last write to the
	 * element.
	 */
	public void unstart(Context context) {
		super.unstart(context);
		
		blendable.setAlpha(old);
	}

	/**
	 * {@inheritDoc}
	 */
	protected void progress(Context context, double progress) {
		// The ends are set exactly and not smoothed, so values outside 0..1 never extrapolate past
		// before or after.
		if (progress >= 1.0) {
			blendable.setAlpha(after);
		} else if (progress <= 0.0) {
			blendable.setAlpha(before);
		} else {
			// Example: before 0.2, after 0.8, smoothed progress 0.5 gives 0.5*0.8 + 0.5*0.2 = 0.5.
			progress = AMath.smooth(progress);

			blendable.setAlpha((float) (progress * after + (1 - progress)
					* before));
		}
	}

}
