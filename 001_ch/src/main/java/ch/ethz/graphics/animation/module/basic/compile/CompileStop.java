/*
 * Compile step that tells the time context to stop at a fixed time; negative times are rejected
 * and zero is allowed.
 */
package ch.ethz.graphics.animation.module.basic.compile;

import ch.ethz.graphics.animation.module.basic.Compilable;
import ch.ethz.graphics.animation.module.context.Context;

public class CompileStop extends Compilable
{
	private int time;
	
	public CompileStop(int time)
	{
		if (time < 0)
		{
			throw new IllegalArgumentException("Time must be >= 0");
		}
		
		this.time = time;
	}

	@Override
	public void compile(Context context)
	{
		context.getTimeContext().stopAt(this.time);
	}
}
