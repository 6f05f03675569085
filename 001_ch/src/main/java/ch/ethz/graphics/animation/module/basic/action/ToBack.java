package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Sets the z order of an Animatable to the smallest there is.
 * 
 * 
 */
public class ToBack extends Action {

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
	 * The original z coordinate of the animatable;
	 */
	private int originalZ = 0;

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
	 * @param time
	 *            The time
	 */
	public ToBack(Animatable animatable, int time) {
		// The time is handed to Action unchanged; only the animatable is checked here.
		super(time);

		if (animatable == null) {
			throw new IllegalArgumentException("Animatable must not be null");
		}

		this.animatable = animatable;
	}

	/*
	 * ############################################################################
	 * ###### Methods
	 * ############################################################################
	 */

	protected void fire(Context context) {
		// Must be read before toBack, which changes the z being saved.
		originalZ = context.getAnimationContext().getZ(animatable);

		context.getAnimationContext().toBack(animatable);
	}

	/**
	 * Restores the absolute z saved by the last fire. Before any fire this is 0.
	 */
	protected void unfire(Context context) {
		context.getAnimationContext().setZ(animatable, originalZ);
	}

}
