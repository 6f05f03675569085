/*
 * Compile step that appends a fixed chapter to a fixed text mode; both must be non-null at
 * construction.
 */
package ch.ethz.graphics.animation.module.basic.compile;

import ch.ethz.graphics.animation.module.basic.Compilable;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.context.Context;

public class CompileText extends Compilable
{
	private BBChapter chapter;
	private BBTextMode mode;
	
	public CompileText(BBChapter chapter, BBTextMode mode)
	{
		if (chapter == null)
		{
			throw new IllegalArgumentException("BBChapter must not be null");
		}
		
		if (mode == null)
		{
			throw new IllegalArgumentException("Mode must not be null");
		}
		
		this.chapter = chapter;
		this.mode = mode;
	}

	@Override
	public void compile(Context context)
	{
		// The Context argument is not used; the chapter goes to the mode held here, not to the
		// context's text context.
		this.mode.append(this.chapter);
	}
}
