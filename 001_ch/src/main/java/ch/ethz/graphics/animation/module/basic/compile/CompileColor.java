/*
 * Compile step that applies a color chosen at construction to a Colorable. Only the Colorable is
 * checked for null; the color is stored and passed on as given.
 */
package ch.ethz.graphics.animation.module.basic.compile;

import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.basic.Compilable;
import ch.ethz.graphics.animation.module.context.Context;

import java.awt.Color;

public class CompileColor extends Compilable
{
	private Color color;
	private Colorable colorable;
	
	public CompileColor(Colorable colorable, Color color)
	{
		if (colorable == null)
		{
			throw new IllegalArgumentException("Colorable must not be null");
		}
		
		this.color = color;
		this.colorable = colorable;
	}
	
	@Override
	public void compile(Context context)
	{
		this.colorable.setColor(this.color);
	}
}
