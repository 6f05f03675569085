/*
 * Declares how animation code adds and removes Animatables and AnimatableComponents and controls
 * their stacking order: to front or back, one step forward or backward, in front of or behind a
 * reference, or by reading and setting a z value.
 */
package ch.ethz.graphics.animation.module.context;

import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimatableComponent;

/**
 * Context for Animatables. Adding and removing an Animatable can
 * be done.
 * 
 */
public interface AnimatableContext {

	public void add(Animatable animatable);
	
	public void remove(Animatable animatable);
	
	public void addComponent(AnimatableComponent component);
	
	public void removeComponent(AnimatableComponent component);
	
	public void toFront(Animatable animatable);
	
	public void toBack(Animatable animatable);
	
	public void forward(Animatable animatable);
	
	public void backward(Animatable animatable);
	
	public void inFront(Animatable animatable, Animatable reference);
	
	public void inBack(Animatable animatable, Animatable reference);
	
	public int getZ(Animatable animatable);
	
	public void setZ(Animatable animatable, int z);
}
