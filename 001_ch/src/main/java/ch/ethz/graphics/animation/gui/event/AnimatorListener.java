/*
 * Notification methods that each take the Animator concerned: stop, forward and backward, time
 * flow with a current value, a new AnimationList, and stop points added or cleared.
 */
package ch.ethz.graphics.animation.gui.event;

import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.module.basic.AnimationList;

public interface AnimatorListener {

	public void stopped(Animator animator);
	
	public void forwarded(Animator animator);
	
	public void backwarded(Animator animator);
	
	public void timeFlowed(Animator animator, int current);

	public void animationChanged(Animator animator, AnimationList animations);
	
	public void stopPointAdded(Animator animator, int timeVal);
	
	public void stopPointCleared(Animator animator);
}
