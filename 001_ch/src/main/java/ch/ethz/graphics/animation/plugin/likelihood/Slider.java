/*
 * Places a Positionable along a chain of Connectables according to a fractional position value.
 * The integer part picks the segment between neighbours index and index+1, and the fractional part
 * blends that segment's two end points linearly. getLocation computes that point for any given
 * value and returns a copy. paint uses the stored value and moves the positionable there. Both
 * methods reuse the result field as scratch space, so a value set through setValue, for example by
 * SliderMove, takes effect on the next paint.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.Positionable;
import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.Graphics2D;

public class Slider implements Animatable {
	
	private double value;
	
	/**
	 * The chain needs at least two entries, because the last segment uses indices length-2 and
	 * length-1.
	 */
	private Connectable[] connectables;
	
	private Positionable positionable;
	
	private DoublePoint result = new DoublePoint();

	public Slider(Positionable positionable, Connectable ... connectables) {
		this.positionable = positionable;
		this.connectables = connectables;
		value = 0;
	}
	
	public double getValue() {
		return value;
	}
	
	public void setValue(double value) {
		this.value = value;
	}
	
	/**
	 * Example with five connectables: 2.25 gives index 2 and fraction 0.25. The point is then 75%
	 * of the end on connectable 2 facing 3 plus 25% of the end on connectable 3 facing 2. A value
	 * of 4.0 or more is clamped to index 3 with fraction 1.
	 */
	public DoublePoint getLocation(double value) {
		int index = (int) value;
		value = Math.max(0, value - index);
		// Past the last segment, the position sticks to the end of the final connectable that
		// faces its predecessor.
		if (index+1 >= connectables.length) {
			index = connectables.length - 2;
			value = 1;
		}
		
		if (value == 0) {
			result = connectables[index].getLineEnd(connectables[index+1].getCenter(), result);
		} else if (value == 1) {
			result = connectables[index+1].getLineEnd(connectables[index].getCenter(), result);
		} else {
			result = connectables[index].getLineEnd(connectables[index+1].getCenter(), result);
			double x = result.getX(), y = result.getY();
			result = connectables[index+1].getLineEnd(connectables[index].getCenter(), result);
			x = x * (1 - value) + result.getX() * value;
			y = y * (1 - value) + result.getY() * value;
			result.set(x, y);
		}
		// A clone is returned because every later call to getLocation or paint overwrites result.
		return result.clone();
	}
	
	/* (non-Javadoc)
	 * @see ch.ethz.graphics.animation.module.basic.Animatable#paint(java.awt.Graphics2D)
	 */
	@Override
	public void paint(Graphics2D g) {
		int index = (int) value;
		// This local variable shadows the field and holds only the fraction within the current
		// segment, not the full position.
		double value = Math.max(0, this.value - index);
		if (index+1 >= connectables.length) {
			index = connectables.length - 2;
			value = 1;
		}
		
		if (value == 0) {
			result = connectables[index].getLineEnd(connectables[index+1].getCenter(), result);
			positionable.setCenter(result);
		} else if (value == 1) {
			result = connectables[index+1].getLineEnd(connectables[index].getCenter(), result);
			positionable.setCenter(result);
		} else {
			result = connectables[index].getLineEnd(connectables[index+1].getCenter(), result);
			double x = result.getX(), y = result.getY();
			result = connectables[index+1].getLineEnd(connectables[index].getCenter(), result);
			x = x * (1 - value) + result.getX() * value;
			y = y * (1 - value) + result.getY() * value;
			positionable.setCenter(x, y);
		}
	}
	
	/* (non-Javadoc)
	 * @see ch.ethz.graphics.animation.module.basic.Animatable#setAnimationDisplay(ch.ethz.graphics.animation.module.basic.AnimationDisplay)
	 */
	@Override
	public void setAnimationDisplay(AnimationDisplay animationDisplay) {}

	/* (non-Javadoc)
	 * @see ch.ethz.graphics.animation.module.basic.Animatable#setAnimatableContext(ch.ethz.graphics.animation.module.context.AnimatableContext)
	 */
	@Override
	public void setAnimatableContext(AnimatableContext animatableContext) {}

}
