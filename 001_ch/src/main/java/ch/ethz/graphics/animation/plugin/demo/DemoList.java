package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.MoveTo;
import ch.ethz.graphics.animation.module.basic.connection.ArrowCap;
import ch.ethz.graphics.animation.module.basic.connection.CapDot;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.ConnectionCap;
import ch.ethz.graphics.animation.module.basic.connection.ConnectionLine;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.management.ConnectedList;
import ch.ethz.graphics.animation.module.basic.primitives.Oval;
import ch.ethz.graphics.animation.module.basic.primitives.Primitive;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;

/**
 * Demonstration of a linked list of primitives connected by connections and
 * moving the different elements.
 * 
 */
public class DemoList extends AbstractDemo {

	/**
	 * Linked List as connected list. The elements are connected with connections
	 * with a line and two caps.
	 *
	 */
	@SuppressWarnings("serial")
	private static class ArrowList extends ConnectedList<Primitive> {

		/**
		 * The same line and cap instances are passed to every connection this list creates.
		 */
		private ConnectionLine line;
		private ConnectionCap leftCap;
		private ConnectionCap rightCap;

		public ArrowList(int moveDuration) {
			super(moveDuration);
			this.line = new LineNormal();
			this.leftCap = new CapDot(0.0125);
			this.rightCap = new ArrowCap(0.025);
		}

		@Override
		protected Connection createConnection(Connectable from, Connectable to) {
			return new Connection(from, to, this.line, this.leftCap, this.rightCap);
		}
	}

	/**
	 * Creates a demonstration of the modules.
	 * 
	 * @param time
	 *            the intialTime of the animation
	 * @param duration
	 *            the default duration if none is specified
	 */
	public DemoList(int time, int duration) {
		super(time, duration);
	}

	@Override
	public AnimationList create(Preparation prepare, Progress progress,
			Core core) {
		AnimationList list = new AnimationList();

		list.add(this.showInfo(core.getLanguageManager().getLanguage().get(
				core.getModuleID(), "demo.list")));

		// Define a list and adding 10 entries into the list expanding the list to a ring at the start animation.
		ArrowList arrowlist = new ArrowList(this.getDuration());

		Primitive[] array = new Primitive[10];

		for (int i = 0, s = array.length; i < s; i++) {
			Oval oval = new Oval(Color.GREEN);
			oval.setSize(0.1, 0.1);
			// Places the ten ovals on a circle of radius 0.3 around (0.5, 0.5), 36 degrees apart.
			// Index 0 lands at (0.5, 0.8) and index 5 at (0.5, 0.2).
			oval.setCenter(
					0.5 + 0.3 * Math.sin(2.0 * Math.PI * i / (double) s),
					0.5 + 0.3 * Math.cos(2.0 * Math.PI * i / (double) s));
			// All ten ovals fade in together.
			list.add(new FadeIn(oval, this.getTime(), this.getDuration()));

			array[i] = oval;
		}

		this.increaseTime();

		// Add the 10 elements within 5 increases of the time
		boolean increased = false;
		// Time advances after every even index, giving the insertion slots {0}, {1, 2}, {3, 4},
		// {5, 6}, {7, 8} and {9}.
		for (int i = 0, s = array.length; i < s; i++) {
			arrowlist.add(i, array[i], this.getTime());
			increased = false;
			if (i % 2 == 0) {
				increased = true;
				this.increaseTime();
			}
		}

		// The last index, 9, is odd, so the loop ended without advancing. This keeps the colour
		// change from starting at the moment the last element is inserted. With an odd length, the
		// loop would already have advanced.
		if (!increased) {
			this.increaseTime();
		}

		arrowlist.changeColorTo(Color.RED, this.getTime());

		this.increaseTime();

		arrowlist.changeColorTo(Color.BLACK, this.getTime());

		this.increaseTime();

		// Move the middle element to the center and insert it again at another
		// position.
		Primitive middle = array[array.length / 2];
		list.add(new MoveTo(middle, 0.5, 0.5, this.getTime(), this
				.getDuration()));

		arrowlist.remove(middle, this.getTime());

		this.increaseTime();

		// Reinserted at index 2, since 10 / 2 / 2 is 2 in integer division. After the removal the
		// list holds nine elements, so the index is in range.
		arrowlist.add(array.length / 2 / 2, middle, this.getTime());

		this.increaseTime();

		// Remove all elements from the linked list with a fade out
		for (int i = 0, s = array.length; i < s; i++) {
			list.add(new FadeOut(array[i], this.getTime(), this.getDuration()));
		}

		// remove the list itself
		arrowlist.clear(this.getTime());

		this.increaseTime();

		// Operations on arrowlist do not add to list themselves. Their animations enter the result
		// only through this call.
		list.add(arrowlist.toAnimation(prepare, progress));

		return list;
	}

}
