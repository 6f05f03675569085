/*
 * Compile step that makes a fixed, non-null TextMode the mode of the context's text context. The
 * mode is held from construction and set again on each compile call.
 */
package ch.ethz.graphics.animation.module.basic.compile;

import ch.ethz.graphics.animation.module.basic.Compilable;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.context.Context;

public class CompileTextMode extends Compilable
{
	private TextMode mode;
	
	public CompileTextMode(TextMode mode)
	{
		if (mode == null)
		{
			throw new IllegalArgumentException("TextMode must not be null");
		}
		
		this.mode = mode;
	}

	@Override
	public void compile(Context context)
	{
		context.getTextContext().setMode(this.mode);
	}
}
