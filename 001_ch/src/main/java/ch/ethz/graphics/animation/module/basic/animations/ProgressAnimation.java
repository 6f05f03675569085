/*
 * Base for animations that are driven by a single progress value. The timing accessors return the
 * start and duration given at construction, and every lifecycle call is passed on to the abstract
 * progress method. start and unstart pass 0, finish and unfinish pass 1.0, and animate forwards
 * relativAnimationDuration unchanged. A subclass therefore only has to map one progress value onto
 * its target.
 */
package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.context.Context;

public abstract class ProgressAnimation implements Animation
{
	private int start;
	private int duration;

	public ProgressAnimation(int start, int duration)
	{
		if (start < 0) throw new IllegalArgumentException("Start must be at least 0");
		if (duration < 0) throw new IllegalArgumentException("Duration must at least be 0");
		
		this.start = start;
		this.duration = duration;
	}
	
	@Override
	public int getStartTime()
	{
		return start;
	}

	@Override
	public int getDuration()
	{
		return duration;
	}

	@Override
	public int getEndTime()
	{
		// End time is start plus duration; for example, start 10 and duration 5 give 15.
		return start + duration;
	}

	@Override
	public void start(Context context)
	{
		progress(context, 0);
	}

	@Override
	public void unstart(Context context)
	{
		progress(context, 0);
	}
	
	@Override
	public void finish(Context context)
	{
		progress(context, 1.0d);
	}

	@Override
	public void unfinish(Context context)
	{
		progress(context, 1.0d);
	}
	
	@Override
	public void compile(Context context)
	{
	}
	
	@Override
	public void animate(Context context, int animationDuration, double relativAnimationDuration, int relativTime, double relativRelativTime)
	{
		progress(context, relativAnimationDuration);
	}
	
	protected abstract void progress(Context context, double x);
}
