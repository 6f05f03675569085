/*
 * Animates one Boundable so that it ends with the bounds another Boundable has when the animation
 * starts. start takes snapshots of both the moving bounds and the target bounds, then calls the
 * base start, which applies progress 0. Each progress value is smoothed and used to blend the two
 * snapshots linearly, so later changes to the target are not followed.
 */
package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.context.Context;

public class ReboundToOther extends ProgressAnimation
{
	private double startX, startY, startWidth, startHeight, destX, destY, destWidth, destHeight;
	private Boundable original, rebounds;
	
	public ReboundToOther(Boundable rebound, Boundable original, int time, int duration)
	{
		super(time, duration);
	
		if (rebound == null) throw new IllegalArgumentException("rebound must not be null");
		if (original == null) throw new IllegalArgumentException("original must not be null");
		
		this.original = original;
		this.rebounds = rebound;
	}
	
	@Override
	public void start(Context context)
	{
		this.startX = rebounds.getX();
		this.startY = rebounds.getY();
		this.startWidth = rebounds.getWidth();
		this.startHeight = rebounds.getHeight();
		
		this.destX = original.getX();
		this.destY = original.getY();
		this.destWidth = original.getWidth();
		this.destHeight = original.getHeight();
		
		super.start(context);
	}

	@Override
	protected void progress(Context context, double x)
	{
		x = AMath.smooth(x);
		
		// The two weights add up to 1; for example, if AMath.smooth yields 0.25 and startX is 0
		// with destX 100, then xx is 25.
		double y = 1 - x;
		
		double xx = this.startX * y + this.destX * x;
		double yy = this.startY * y + this.destY * x;
		double width = this.startWidth * y + this.destWidth * x;
		double height = this.startHeight * y + this.destHeight * x;
		
		this.rebounds.setBounds(xx, yy, width, height);
	}
}
