package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AlphaAction;
import ch.ethz.graphics.animation.module.basic.action.BoundAction;
import ch.ethz.graphics.animation.module.basic.action.ColorAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.ToBack;
import ch.ethz.graphics.animation.module.basic.animations.AlphaTo;
import ch.ethz.graphics.animation.module.basic.animations.ColorTo;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.MoveBoundableTo;
import ch.ethz.graphics.animation.module.basic.animations.MoveTo;
import ch.ethz.graphics.animation.module.basic.animations.ResizeTo;
import ch.ethz.graphics.animation.module.basic.primitives.Oval;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;
import ch.ethz.graphics.animation.module.basic.primitives.Triangle;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;

/**
 * Demonstration of the basic primitives and their movements. Therefore all
 * transformation animation classes in the package
 * ch.ethz.graphics.animation.module.basic.animations are demonstrated.
 * 
 */
public class DemoBasics extends AbstractDemo {

	/**
	 * Creates a demonstration of the modules.
	 * 
	 * @param time
	 *            the intialTime of the animation
	 * @param duration
	 *            the default duration if none is specified
	 */
	public DemoBasics(int time, int duration) {
		super(time, duration);
	}

	/**
	 * Every step is placed by the running time. Most steps add one default duration; some add two
	 * to leave a pause in which nothing changes.
	 */
	@Override
	/**
	 * Creates an animation list to demonstrates the basic primitives and the animations working on them.
	 */
	public AnimationList create(Preparation prepare, Progress progress,
			Core core) {
		AnimationList list = new AnimationList();

		LanguageManager language = core.getLanguageManager();
		Language lang = language.getLanguage();
		list.add(this.showInfo(lang.get(core.getModuleID(),
				"demo.basics")));

		// Create the primitives.
		Rectangle rectangle = new Rectangle(Color.RED);
		Oval oval = new Oval(Color.GREEN);
		Triangle triangle = new Triangle(Color.BLUE);
		rectangle.setBounds(0.10, 0.10, 0.25, 0.25);
		oval.setBounds(0.65, 0.10, 0.25, 0.25);
		triangle.setBounds(0.40, 0.60, 0.40, 0.25);

		// Show the primitives
		list.add(new FadeIn(rectangle, this.getTime(), this.getDuration()));
		list.add(new FadeIn(oval, this.getTime(), this.getDuration()));

		this.increaseTime();

		list.add(new AddAction(triangle, this.getTime()));
		this.increaseTime();

		// Change the color of all primitives to darker shades.
		list.add(new ColorTo(rectangle, Color.BLACK, this.getTime(),
				this.getDuration()));
		list.add(new ColorTo(oval, Color.DARK_GRAY, this.getTime(),
				this.getDuration()));
		list.add(new ColorTo(triangle, Color.GRAY, this.getTime(),
				this.getDuration()));

		this.increaseTime();
		// The second increase holds the darker colours for one duration before they snap back.
		this.increaseTime();

		// Change the color of the primitives to their initial color
		list.add(new ColorAction(rectangle, Color.RED, this.getTime()));
		list.add(new ColorAction(oval, Color.GREEN, this.getTime()));
		list.add(new ColorAction(triangle, Color.BLUE, this.getTime()));

		this.increaseTime();

		// Moving the rectangle from the left side of the view to the right side
		// of the view by using a relative translation per coordinates.
		list.add(new DeltaMove(rectangle, 0.60, 0.0, this.getTime(),
				2 * this.getDuration()));

		this.increaseTime(this.getDuration() * 2);

		// Moving the rectangle from the right side of the view to the bottom of
		// the view by using a relative translation per coordinates.
		list.add(new DeltaMove(rectangle, 0.0, 0.60, this.getTime(),
				2 * this.getDuration()));

		this.increaseTime(this.getDuration() * 2);

		// Moving the rectangle from the bottom of the view to the left side of
		// the view by using a relative translation per coordinates.
		list.add(new DeltaMove(rectangle, -0.6, 0.0, this.getTime(),
				2 * this.getDuration()));

		this.increaseTime(this.getDuration() * 2);

		// Moving the rectangle from the left side of the view to the top of the
		// view by using a relative translation per coordinates.
		list.add(new DeltaMove(rectangle, 0.0, -0.6, this.getTime(),
				2 * this.getDuration()));

		// The last move starts at the current time and lasts two durations, so advancing by three
		// leaves one duration of pause after it ends. With a duration of 1000, the move runs from
		// t to t+2000 and the next step starts at t+3000.
		this.increaseTime(this.getDuration() * 3);

		// Moving the triangle to a specific bound of the view using a
		// coordinate.
		list.add(new MoveTo(triangle, 0.60, 0.15, this.getTime(), this
				.getDuration()));

		this.increaseTime();

		// Move the triangle using a absolute translation per coordinate.
		list.add(new BoundAction(triangle, 0.40, 0.60, 0.20, 0.30, this
				.getTime()));

		this.increaseTime();

		// Resizing of the oval and the moving the oval using a coordinate
		list.add(new ResizeTo(oval, 0.8, 0.8, this.getTime(), this
				.getDuration()));
		list.add(new MoveBoundableTo(oval, 0.10, 0.10, this.getTime(), this
				.getDuration()));

		this.increaseTime();
		this.increaseTime();

		// Change the opacity to 50% per primitive
		list.add(new AlphaTo(oval, 0.5f, this.getTime(), this.getDuration()));
		this.increaseTime();

		list.add(new AlphaTo(triangle, 0.5f, this.getTime(), this.getDuration()));
		this.increaseTime();

		list.add(new AlphaTo(rectangle, 0.5f, this.getTime(),
				this.getDuration()));

		this.increaseTime();
		this.increaseTime();

		// Reset the opacity of all primitives to 100%
		list.add(new AlphaAction(oval, 1.0f, this.getTime()));
		list.add(new AlphaAction(rectangle, 1.0f, this.getTime()));
		list.add(new AlphaAction(triangle, 1.0f, this.getTime()));

		this.increaseTime();
		// Set the oval to be behind the other primitives not changing their
		// stacking order.
		list.add(new ToBack(oval, this.getTime()));

		this.increaseTime();
		// Fade out the oval.
		FadeOut fadeOut = new FadeOut(oval, this.getTime(), this.getDuration());
		list.add(fadeOut);

		// Two increases: one covers the oval's fade-out, the other is a pause before the triangle
		// is removed.
		this.increaseTime();

		this.increaseTime();

		// Removes the triangle
		list.add(new RemoveAction(triangle, this.getTime()));

		this.increaseTime();

		// Moving the rectangles from the top side of the view to the bottom of
		// the view by using a relative translation per coordinates.
		list.add(new DeltaMove(rectangle, 0.0, 1.0, this.getTime(), this
				.getDuration()));

		this.increaseTime();

		// Removes the rectangle.
		list.add(new RemoveAction(rectangle, this.getTime()));

		return list;
	}

}
