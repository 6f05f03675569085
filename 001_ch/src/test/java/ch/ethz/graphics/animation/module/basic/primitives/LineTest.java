/*
 * Checks Line's moves, bounds, identity and painting. DeltaLineMove and ReboundTo are run forward
 * with run and undone with unstart. Equal lines stay distinct in a HashSet. Painting onto a white
 * 100 by 100 image must follow the line's alpha and leave the Graphics composite unchanged.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.AnimatablePanel;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.animations.DeltaLineMove;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;

public class LineTest {
	/** Runs the animation forward from 0 to 4 of 10 time units, then finishes it. */
	private static void run(Animation animation) {
		// start, then one animate step at time 4 of 10, then finish, which brings the animation to
		// its end values.
		animation.start(null);
		animation.animate(null, 4, 0.4, 4, 0.4);
		animation.finish(null);
	}

	private static void assertEnds(Line line, double x1, double y1, double x2, double y2) {
		assertEquals(x1, line.getX1(), 1e-9);
		assertEquals(y1, line.getY1(), 1e-9);
		assertEquals(x2, line.getX2(), 1e-9);
		assertEquals(y2, line.getY2(), 1e-9);
	}

	@Test
	public void deltaLineMoveMovesOneEndOnly() {
		Line line = new Line(0.2, 0.6, 0.2, 0.6);
		// The true flag moves the first end by (0.3, -0.3): 0.2 + 0.3 = 0.5 and 0.6 - 0.3 = 0.3.
		// The false flag moves the second end: 0.2 - 0.1 = 0.1 and 0.6 + 0.2 = 0.8.
		DeltaLineMove first = new DeltaLineMove(line, true, 0.3, -0.3, 0, 10);
		DeltaLineMove second = new DeltaLineMove(line, false, -0.1, 0.2, 0, 10);
		run(first);
		assertEnds(line, 0.5, 0.3, 0.2, 0.6);
		run(second);
		assertEnds(line, 0.5, 0.3, 0.1, 0.8);
		// Undoing only the first move restores the first end and keeps the second move's end.
		first.unstart(null);
		assertEnds(line, 0.2, 0.6, 0.1, 0.8);
	}

	@Test
	public void boundsAreFirstPointPlusSignedDistance() {
		// as ShannonFano's code lines: a zero-length line is rebounded into a vertical segment
		Line line = new Line(1, 0.5, 1, 0.5);
		// The rebound sets the first point to 1, 0.5 with a signed distance of 0 by 3, so the
		// second point becomes 1 + 0 and 0.5 + 3 = 3.5.
		run(new ReboundTo(line, 1, 0.5, 0, 3, 0, 10));
		assertEnds(line, 1, 0.5, 1, 3.5);

		// a line drawn right to left keeps its direction through a rebound and back
		line = new Line(0.8, 0.5, 0.2, 0.4);
		// Start 0.1, 0.5 plus the distance 0, 0.3 gives a second end of 0.1, 0.8.
		ReboundTo rebound = new ReboundTo(line, 0.1, 0.5, 0, 0.3, 0, 10);
		run(rebound);
		assertEnds(line, 0.1, 0.5, 0.1, 0.8);
		rebound.unstart(null);
		assertEnds(line, 0.8, 0.5, 0.2, 0.4);
	}

	@Test
	public void linesWithEqualEndsStayDistinctInASet() {
		// CodeGenerator keeps its vertical and horizontal lines, built with equal ends, in a HashSet
		Set<Line> lines = new HashSet<>();
		lines.add(new Line(0.1, 0.2, 0.1, 0.2));
		lines.add(new Line(0.1, 0.2, 0.1, 0.2));
		assertEquals(2, lines.size());
	}

	@Test
	public void paintsInItsColorAndAlpha() {
		AnimatablePanel panel = new AnimatablePanel(new Animator());
		panel.setSize(100, 100);
		Line line = new Line(0.1, 0.5, 0.9, 0.5, new Color(128, 128, 128));
		panel.add(line);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		Composite composite = g.getComposite();

		// Gray 0x80 over white at alpha 0.5 blends to about 0xC0. Only the blue byte is compared,
		// with a tolerance of 1.
		int[] expected = { 0xFFFFFF, 0xC0C0C0, 0x808080 };
		float[] alphas = { 0f, 0.5f, 1f };
		for (int i = 0; i < alphas.length; i++) {
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, 100, 100);
			line.setAlpha(alphas[i]);
			line.paint(g);
			assertEquals(expected[i] & 0xFF, image.getRGB(50, 50) & 0xFF, 1);
			// Pixel row 40 is ten pixels above the line at y 0.5 of 100 and must stay white.
			assertEquals(0xFFFFFF, image.getRGB(50, 40) & 0xFFFFFF);
			assertSame(composite, g.getComposite());
		}
		assertThrows(IllegalArgumentException.class, () -> line.setAlpha(1.5f));
		assertThrows(IllegalArgumentException.class, () -> line.setColor(null));
	}
}
