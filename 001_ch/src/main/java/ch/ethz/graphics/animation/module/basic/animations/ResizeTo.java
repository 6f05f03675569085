/*
 * Changes a Boundable's width and height towards a fixed size over a time span and keeps whatever
 * position it has at each call. start records the current size, unstart puts that size back at the
 * current position, and finish sets the destination size. animate adds a smoothed share of the
 * size difference to the size the target has right now. start must run first so that startWidth
 * and startHeight are filled.
 */
package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.context.Context;

public class ResizeTo implements Animation
{
	private Boundable boundable;
	
	private double destWidth;
	private double destHeight;
	
	/**
	 * Filled by start; read by unstart to restore the size and by animate to size each step.
	 */
	private double startWidth;
	private double startHeight;
	
	private int time;
	private int duration;
	
	public ResizeTo(Boundable boundable, double width, double height, int time, int duration)
	{
		if (boundable == null)
		{
			throw new IllegalArgumentException("Boundable must not be null");
		}
		
		if (time < 0)
		{
			throw new IllegalArgumentException("time must be greater or equal 0");
		}
		
		if (duration < 0)
		{
			throw new IllegalArgumentException("duration must be greater or equal 0");
		}
		
		if (width < 0 || height < 0)
		{
			throw new IllegalArgumentException("Width and height must be greater or equal 0");
		}
		
		this.boundable = boundable;
		this.destWidth = width;
		this.destHeight = height;
		this.time = time;
		this.duration = duration;
	}
	
	@Override
	public int getStartTime()
	{
		return this.time;
	}

	@Override
	public int getDuration()
	{
		return this.duration;
	}

	@Override
	public int getEndTime()
	{
		return this.time + this.duration;
	}

	@Override
	public void start(Context context)
	{
		DoubleRectangle bounds = this.boundable.getBounds();
		this.startWidth = bounds.getWidth();
		this.startHeight = bounds.getHeight();
	}

	@Override
	public void unstart(Context context)
	{
		DoubleRectangle bounds = this.boundable.getBounds();
		// The position is read back from the current bounds, so only the size reverts.
		this.boundable.setBounds(new DoubleRectangle(bounds.getX(), bounds.getY(), this.startWidth, this.startHeight));
	}

	@Override
	public void finish(Context context)
	{
		DoubleRectangle bounds = this.boundable.getBounds();
		this.boundable.setBounds(new DoubleRectangle(bounds.getX(), bounds.getY(), this.destWidth, this.destHeight));
	}

	@Override
	public void unfinish(Context context)
	{
	}

	@Override
	public void compile(Context context)
	{
	}

	@Override
	public void animate(Context context, int animationDuration, double relativAnimationDuration, int relativTime, double relativRelativTime)
	{
		// With startWidth 100, destWidth 300 and a step of 0.05, the width grows by 10 on this
		// call. The final size is reached only if the steps of all calls add up to 1.
		double delta = AMath.smooth(relativAnimationDuration, relativRelativTime);
		
		double dw = delta * (this.destWidth - this.startWidth);
		double dh = delta * (this.destHeight - this.startHeight);
		
		this.boundable.setSize(this.boundable.getWidth() + dw, this.boundable.getHeight() + dh);
	}
}
