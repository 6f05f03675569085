/*
 * Compile step that adds a fixed, non-null AnimatableComponent through the addComponent method of
 * the animation context.
 */
package ch.ethz.graphics.animation.module.basic.compile;

import ch.ethz.graphics.animation.module.basic.AnimatableComponent;
import ch.ethz.graphics.animation.module.basic.Compilable;
import ch.ethz.graphics.animation.module.context.Context;

public class CompileComponentAdd extends Compilable
{
	private AnimatableComponent component;
	
	public CompileComponentAdd(AnimatableComponent component)
	{
		if (component == null)
		{
			throw new IllegalArgumentException("Component must not be null");
		}
		
		this.component = component;
	}
	
	@Override
	public void compile(Context context)
	{
		// The animation context is looked up from the given Context on every compile call rather
		// than kept.
		context.getAnimationContext().addComponent(this.component);
	}
}
