package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Changes the z order of an Animatable.
 * 
 * 
 */
public class ZOrderChange extends Action {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The animatable
	 */
	private Animatable animatable;

	/**
	 * The delta
	 */
	private int delta;

	/*
	 * ############################################################################
	 * ###### Constructor
	 * ############################################################################
	 */

	/**
	 * Creates a new action
	 * 
	 * @param animatable
	 *            The animatable
	 * @param delta
	 *            The number of steps to forward or negative backward
	 * @param time
	 *            The time
	 */
	public ZOrderChange(Animatable animatable, int delta, int time) {
		super(time);

		if (animatable == null) {
			throw new IllegalArgumentException("Animatable must not be null");
		}

		this.animatable = animatable;
		// Any int is accepted. Zero makes both fire and unfire do nothing.
		this.delta = delta;
	}

	/*
	 * ############################################################################
	 * ###### Methods
	 * ############################################################################
	 */

	protected void fire(Context context) {
		if (delta > 0) {
			for (int i = 0; i < delta; i++) {
				context.getAnimationContext().forward(animatable);
			}
		} else {
			for (int i = 0; i < -delta; i++) {
				context.getAnimationContext().backward(animatable);
			}
		}
	}

	/**
	 * Mirrors fire step for step. With delta 3 it makes three backward calls, so the element ends
	 * where it started.
	 */
	protected void unfire(Context context) {
		if (delta < 0) {
			for (int i = 0; i < -delta; i++) {
				context.getAnimationContext().forward(animatable);
			}
		} else {
			for (int i = 0; i < delta; i++) {
				context.getAnimationContext().backward(animatable);
			}
		}
	}

}
