package ch.ethz.graphics.animation.module.context;

import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

/**
 * Gives access to the contexts of an animation.
 *
 */
public interface Context {

	/**
	 * Returns the AnimatableContext despite the method name.
	 */
	public AnimatableContext getAnimationContext();
	
	public TimeContext getTimeContext();
	
	public TextContext getTextContext();
	
	public AnimationDisplay getAnimationDisplay();
	
	public void finishAnimation();
	
}
