/*
 * Compile step that, when compiled, hands a fixed, non-null animatable to the animation context of
 * the given Context. The context itself is not stored, so one instance can be compiled against any
 * context.
 */
package ch.ethz.graphics.animation.module.basic.compile;

import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.Compilable;
import ch.ethz.graphics.animation.module.context.Context;

public class CompileAdd extends Compilable
{
	private Animatable animatable;
	
	public CompileAdd(Animatable animatable)
	{
		if (animatable == null)
		{
			throw new IllegalArgumentException("The animatable must not be null");
		}
		
		this.animatable = animatable;
	}
	
	@Override
	public void compile(Context context)
	{
		context.getAnimationContext().add(this.animatable);
	}
}
