package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Connectable;

/**
 * An simple oval with an text on it.
 * 
 */
public class StyledOvalText
		extends StyledAreaText<Oval>
		implements Connectable, Primitive
{
	/**
	 * Creates a new Oval text.
	 * 
	 * @param oneWidth Width of the text in 100%.
	 * @param oneHeight Height of the text in 100%.
	 */
	public StyledOvalText(int oneWidth, int oneHeight)
	{
		super(new Oval(), oneWidth, oneHeight);
	}

	@Override
	public DoublePoint getLineEnd(DoublePoint connection,
			DoublePoint result)
	{
		// Connection ends come from the wrapped Oval, not from the text pane's bounds.
		return getArea().getLineEnd(connection, result);
	}
}
