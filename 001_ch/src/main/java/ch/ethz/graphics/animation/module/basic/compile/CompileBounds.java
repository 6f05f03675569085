/*
 * Compile step that sets a Boundable to bounds chosen at construction. Both the target and the
 * rectangle must be non-null, and the second constructor only wraps four numbers in a
 * DoubleRectangle.
 */
package ch.ethz.graphics.animation.module.basic.compile;

import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Compilable;
import ch.ethz.graphics.animation.module.context.Context;

public class CompileBounds extends Compilable
{
	private DoubleRectangle bounds;
	private Boundable boundable;
	
	public CompileBounds(Boundable boundable, DoubleRectangle bounds)
	{
		if (boundable == null)
		{
			throw new IllegalArgumentException("Boundable must not be null");
		}
		
		if (bounds == null)
		{
			throw new IllegalArgumentException("Bounds must not be null");
		}
		
		this.boundable = boundable;
		this.bounds = bounds;
	}
	
	/**
	 * Width and height are not range-checked here, unlike in the animations.
	 */
	public CompileBounds(Boundable boundable, double x, double y, double width, double height)
	{
		this(boundable, new DoubleRectangle(x, y, width, height));
	}
	
	@Override
	public void compile(Context context)
	{
		this.boundable.setBounds(this.bounds);
	}
}
