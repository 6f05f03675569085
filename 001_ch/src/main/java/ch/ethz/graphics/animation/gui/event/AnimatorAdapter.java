/*
 * Empty implementations of every AnimatorListener callback, so a subclass overrides only the
 * notifications it needs; each method here ignores its arguments and returns at once.
 */
package ch.ethz.graphics.animation.gui.event;

import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.module.basic.AnimationList;

public abstract class AnimatorAdapter implements AnimatorListener {

	public void stopped(Animator animator) {
	}
	
	public void forwarded(Animator animator) {
	}
	
	public void backwarded(Animator animator) {
	}
	
	public void timeFlowed(Animator animator, int current) {
	}

	public void animationChanged(Animator animator, AnimationList animations) {
	}

	public void stopPointAdded(Animator animator, int timeVal) {
	}
	
	public void stopPointCleared(Animator animator) {
	}

}
