package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Connectable;

/**
 * A Rectangle text.
 * 
 * @see Rectangle
 * 
 */
public class StyledRectangleText
		extends StyledAreaText<Rectangle>
		implements Connectable, Primitive
{
	/**
	 * Creates a new Rectangle tezt.
	 * 
	 * @param oneWidth Width of the final text.
	 * @param oneHeight Height of the final text.
	 */
	public StyledRectangleText(int oneWidth, int oneHeight)
	{
		super(new Rectangle(), oneWidth, oneHeight);
	}

	@Override
	public DoublePoint getLineEnd(DoublePoint connection,
			DoublePoint result)
	{
		// Connection ends come from the wrapped Rectangle, not from the text pane's bounds.
		return getArea().getLineEnd(connection, result);
	}
}
