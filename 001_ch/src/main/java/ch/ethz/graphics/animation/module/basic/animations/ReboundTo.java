/*
 * Moves and resizes a Boundable towards fixed destination bounds over a time span. start records
 * the bounds the target has at that moment as the source; unstart restores that source, while
 * finish and unfinish both set the destination. animate works step by step: each call adds a
 * smoothed share of the source-to-destination difference to the bounds as they currently are.
 * start must therefore run before animate, or the source fields are still 0.
 */
package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.context.Context;

public class ReboundTo implements Animation
{
	private Boundable boundable;
	private double destX;
	private double destY;
	private double destW;
	private double destH;
	private double srcX;
	private double srcY;
	private double srcW;
	private double srcH;
	private int start;
	private int duration;
	
	public ReboundTo(Boundable boundable, double x, double y, double width, double height, int start, int duration)
	{
		if (boundable == null)
		{
			throw new IllegalArgumentException("Boundable must not be null");
		}
		
		// Only width and height are checked for sign; the destination x and y may be any value.
		if (width < 0 || height < 0)
		{
			throw new IllegalArgumentException("Width and height must be greater or equal 0");
		}
		
		if (start < 0)
		{
			throw new IllegalArgumentException("Start must be greater or equal 0");
		}
		
		if (duration < 0)
		{
			throw new IllegalArgumentException("Duration must be greater or equal 0");
		}
		
		this.boundable = boundable;
		this.destX = x;
		this.destY = y;
		this.destW = width;
		this.destH = height;
		this.start = start;
		this.duration = duration;
	}
	
	/**
	 * Takes the destination from a DoubleRectangle. bounds must not be null, because its getters
	 * are called before the other constructor runs its checks.
	 */
	public ReboundTo(Boundable boundable, DoubleRectangle bounds, int start, int duration)
	{
		this(boundable, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), start, duration);
	}
	
	@Override
	public int getStartTime()
	{
		return this.start;
	}

	@Override
	public int getDuration()
	{
		return this.duration;
	}

	@Override
	public int getEndTime()
	{
		return this.start + this.duration;
	}

	@Override
	public void start(Context context)
	{
		DoubleRectangle bound = this.boundable.getBounds();
		this.srcX = bound.getX();
		this.srcY = bound.getY();
		this.srcW = bound.getWidth();
		this.srcH = bound.getHeight();
	}

	@Override
	public void unstart(Context context)
	{
		this.boundable.setBounds(new DoubleRectangle(this.srcX, this.srcY, this.srcW, this.srcH));
	}

	@Override
	public void finish(Context context)
	{
		this.boundable.setBounds(new DoubleRectangle(this.destX, this.destY, this.destW, this.destH));
	}

	@Override
	public void unfinish(Context context)
	{
		this.boundable.setBounds(new DoubleRectangle(this.destX, this.destY, this.destW, this.destH));
	}

	@Override
	public void compile(Context context)
	{
	}

	@Override
	public void animate(Context context, int animationDuration, double relativAnimationDuration, int relativTime, double relativRelativTime)
	{
		// The source-to-destination difference is scaled by this step, so the bounds reach the
		// destination only if the steps of all animate calls add up to 1. For example, with srcX
		// 0, destX 200 and a step of 0.1, x grows by 20 on this call.
		double delta = AMath.smooth(relativAnimationDuration, relativRelativTime);
		
		// the smoothed step is added to the current bounds
		double dx = delta * (this.destX - this.srcX);
		double dy = delta * (this.destY - this.srcY);
		double dw = delta * (this.destW - this.srcW);
		double dh = delta * (this.destH - this.srcH);
		
		double x = this.boundable.getX() + dx;
		double y = this.boundable.getY() + dy;
		double w = this.boundable.getWidth() + dw;
		double h = this.boundable.getHeight() + dh;
		
		this.boundable.setBounds(x, y, w, h);
	}
}
