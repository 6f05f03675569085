/*
 * Checks that MoveBoundableTo on a MultiBoundable moves all of its rectangles together and that
 * unstart puts them back. Two rectangles with different bounds are first set as one entry to x
 * 0.4, y 0.2, width 0.3, height 0.05.
 */
package ch.ethz.graphics.animation.module.basic.container;

import static org.junit.Assert.*;

import org.junit.Test;

import ch.ethz.graphics.animation.module.basic.animations.MoveBoundableTo;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;

public class MultiBoundableTest {
	private static void assertBounds(Rectangle r, double x, double y, double width, double height) {
		assertEquals(x, r.getX(), 1e-9);
		assertEquals(y, r.getY(), 1e-9);
		assertEquals(width, r.getWidth(), 1e-9);
		assertEquals(height, r.getHeight(), 1e-9);
	}

	@Test
	public void moveBoundableToMovesEveryElement() {
		// as Huffman's EntryList: two title boxes moved as one entry
		Rectangle a = new Rectangle(0.3, 0.2, 0.2, 0.05);
		Rectangle b = new Rectangle(0.6, 0.9, 0.1, 0.1);
		MultiBoundable<Rectangle> entry = new MultiBoundable<Rectangle>(a, b);
		entry.setBounds(0.4, 0.2, 0.3, 0.05);

		// Target point 0.1, 0.5 over time 0 to 10. The size stays 0.3 by 0.05.
		MoveBoundableTo move = new MoveBoundableTo(entry, 0.1, 0.5, 0, 10);
		move.start(null);
		// At time 4 of 10, b must match a exactly, and a's x must lie strictly between the start
		// 0.4 and the target 0.1.
		move.animate(null, 4, 0.4, 4, 0.4);
		assertBounds(b, a.getX(), a.getY(), 0.3, 0.05);
		assertTrue(a.getX() < 0.4 && a.getX() > 0.1);
		move.finish(null);
		for (Rectangle r : new Rectangle[] { a, b })
			assertBounds(r, 0.1, 0.5, 0.3, 0.05);
		// unstart goes back to the bounds set just before the move, not to each rectangle's
		// constructor bounds.
		move.unstart(null);
		for (Rectangle r : new Rectangle[] { a, b })
			assertBounds(r, 0.4, 0.2, 0.3, 0.05);
	}
}
