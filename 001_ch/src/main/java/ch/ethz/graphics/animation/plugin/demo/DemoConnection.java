package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.connection.ArrowCap;
import ch.ethz.graphics.animation.module.basic.connection.CapDot;
import ch.ethz.graphics.animation.module.basic.connection.CombinedLine;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.primitives.Oval;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;

/**
 * Demonstration of the connections between different primitives and moving the different elements with different connection types.
 * 
 * Following elements of the package connection are demonstrated:
 * <ul>
 * <li>Caps: 
 * <ul>
 * <li>CapDot</li>
 * <li>ArrowCap</li>
 * </ul>
 * </li>
 * <li>Line:
 * <ul>
 * <li>LineNormal</li>
 * <li>CombinedLine</li>
 * </ul>
 * </li>
 * <li>Connention</li>
 * <li>RectanglText</li>
 * <li>Moving elements with a connections between animatable primitives</li>
 * </ul>
 * 
 * 
 */
public class DemoConnection extends AbstractDemo {

	/**
	 * Creates a demonstration of the modules.
	 * 
	 * @param time
	 *            the intialTime of the animation
	 * @param duration
	 *            the default duration if none is specified
	 */
	public DemoConnection(int time, int duration) {
		super(time, duration);
	}

	@Override
	public AnimationList create(Preparation prepare, Progress progress,
			Core core) {
		AnimationList list = new AnimationList();

		list.add(this.showInfo(core.getLanguageManager().getLanguage().get(
				core.getModuleID(), "demo.connection")));

		// Define two different nodes using a oval and a square.
		Oval nodeA = new Oval(0.1, 0.4, 0.2, 0.2, Color.RED);
		Rectangle nodeB = new Rectangle(0.7, 0.4, 0.2, 0.2, Color.GREEN);

		list.add(new FadeIn(nodeA, this.getTime(), this.getDuration()));
		list.add(new FadeIn(nodeB, this.getTime(), this.getDuration()));

		this.increaseTime();

		// Connecting the two nodes with the simplest form of a edge, a simple
		// line.
		Connection line = new Connection(nodeA, nodeB, new LineNormal());
		list.add(new FadeIn(line, this.getTime(), this.getDuration()));

		this.increaseTime();
		this.increaseTime();

		list.add(new FadeOut(line, this.getTime(), this.getDuration()));

		this.increaseTime();

		// Adding a dot as cap to the one end of the line and a arrow to the
		// other end of the line.
		Connection dotLine = new Connection(nodeA, nodeB, new LineNormal());
		dotLine.setLeftCap(new CapDot(0.1));
		// Math.PI / 6.0 is 30 degrees in radians.
		dotLine.setRightCap(new ArrowCap(0.10, Math.PI / 6.0));
		list.add(new FadeIn(dotLine, this.getTime(), this.getDuration()));

		this.increaseTime();
		this.increaseTime();

		list.add(new FadeOut(dotLine, this.getTime(), this.getDuration()));

		this.increaseTime();

		// Creating a text shown at the center of the line between the two
		// nodes.
		RectangleText characters = new RectangleText("x", Color.LIGHT_GRAY,
				Color.BLACK);
		characters.setSize(0.05, 0.05);

		Connection textLine = new Connection(nodeA, nodeB);
		// line2 is used by this connection and again by text below, so both share one line
		// instance.
		CombinedLine<?, ?> line2 = new CombinedLine<>(new LineNormal(),
				characters);
		textLine.setLine(line2);

		list.add(new FadeIn(textLine, this.getTime(), this.getDuration()));

		this.increaseTime();
		this.increaseTime();

		list.add(new FadeOut(textLine, this.getTime(), this.getDuration()));

		this.increaseTime();

		// Adding a cap to the line with text at the center and a rotation angle
		Connection text = new Connection(nodeA, nodeB);
		text.setLine(line2);
		text.setLeftCap(new CapDot(0.05));
		// The angles are in radians: PI/5 is 36 degrees and 5 PI/4 is 225 degrees.
		text.setRightCap(new ArrowCap(0.1, Math.PI / 5.0, 5.0 * Math.PI
				/ 4.0));
		list.add(new FadeIn(text, this.getTime(), this.getDuration()));

		this.increaseTime();

		// In each step the nodes move in opposite directions. The top-left corner of node A goes
		// from (0.1, 0.4) through (0.1, 0.7), (0.7, 0.7), (0.7, 0.1) and (0.1, 0.1), then back to
		// (0.1, 0.4). Node B takes the mirrored path from (0.7, 0.4). The deltas sum to zero, so
		// both end where they started.
		list.add(new DeltaMove(nodeA, 0.0, 0.3, this.getTime(), this
				.getDuration()));
		list.add(new DeltaMove(nodeB, 0.0, -0.3, this.getTime(), this
				.getDuration()));
		this.increaseTime();

		list.add(new DeltaMove(nodeA, 0.6, 0.0, this.getTime(), this
				.getDuration()));
		list.add(new DeltaMove(nodeB, -0.6, 0.0, this.getTime(), this
				.getDuration()));
		this.increaseTime();

		list.add(new DeltaMove(nodeA, 0.0, -0.6, this.getTime(), this
				.getDuration()));
		list.add(new DeltaMove(nodeB, 0.0, 0.6, this.getTime(),
				this.getDuration()));
		this.increaseTime();

		list.add(new DeltaMove(nodeA, -0.6, 0.0, this.getTime(), this
				.getDuration()));
		list.add(new DeltaMove(nodeB, 0.6, 0.0, this.getTime(), this
				.getDuration()));
		this.increaseTime();

		list.add(new DeltaMove(nodeA, 0.0, 0.3, this.getTime(), this
				.getDuration()));
		list.add(new DeltaMove(nodeB, 0.0, -0.3, this.getTime(), this
				.getDuration()));
		this.increaseTime();

		// The connection fades out one duration before the nodes it joins.
		list.add(new FadeOut(text, this.getTime(), this.getDuration()));
		this.increaseTime();

		list.add(new FadeOut(nodeA, this.getTime(), this.getDuration()));
		list.add(new FadeOut(nodeB, this.getTime(), this.getDuration()));

		this.increaseTime();

		return list;
	}

}
