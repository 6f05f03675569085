package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.compile.CompileStop;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;

/**
 * Abstract class for all different demos. All different parts of the demo must
 * have the method <code>create</code>.
 * 
 */
public abstract class AbstractDemo {

	/**
	 * Running start time for the next step. Subclasses advance it while building their part, and
	 * Demo passes the final value on to the next part, so the parts play back to back.
	 */
	private int time;
	private int duration;

	/**
	 * Creates a abstract demo.
	 * 
	 * @param time
	 *            the intialTime of the animation
	 * @param duration
	 *            the default duration if none is specified
	 */
	public AbstractDemo(int time, int duration) {
		this.time = time;
		this.duration = duration;
	}

	/**
	 * Returns the current default for the intial time.
	 * 
	 * @return current default for the intial time
	 */
	public int getTime() {
		return this.time;
	}

	/**
	 * Returns the current default for the duration.
	 * 
	 * @return current default for the duration
	 */
	public int getDuration() {
		return this.duration;
	}

	/**
	 * Increase the time of the default intial time by the amount of the current
	 * duration.
	 */
	protected void increaseTime() {
		this.increaseTime(duration);
	}

	/**
	 * Increases the default for the intial time by the given delta.
	 * 
	 * @param delta
	 *            the amount of the increase of the intial time
	 */
	protected void increaseTime(int delta) {
		// There is no bounds check. The delta is added as given, so a negative value would move
		// later steps earlier.
		this.time += delta;
	}

	/**
	 * Shows a information for the current demo.
	 * 
	 * @param info
	 *            the information text of the demo
	 * @return The animation showing the information
	 */
	protected AnimationList showInfo(String info) {
		AnimationList list = new AnimationList();

		RectangleText text = new RectangleText(info, Color.YELLOW, Color.BLACK);
		text.setBounds(0.1, 0.475, 0.8, 0.1);

		int time = this.getTime();
		// Each fade takes half the default duration. With a duration of 1000 starting at 0, the
		// fade-in runs from 0 to 500, CompileStop sits at 500, and the fade-out runs from 500 to
		// 1000.
		int duration = this.getDuration() / 2;

		list.add(new FadeIn(text, time, duration));

		list.add(new CompileStop(time + duration));

		list.add(new FadeOut(text, time + duration, duration));

		// Advances by the full duration so the next step starts when the fade-out ends. For an odd
		// duration such as 1001, the fades end at 1000 and one unit stays empty.
		this.increaseTime();

		return list;
	}

	/**
	 * Creates a part of the demo as animation list.
	 * 
	 * @param prepare
	 *            the preparation module
	 * @param progress
	 *            the progress indicator
	 * @param core
	 *            the core module
	 * @return the part of the demo as animation list
	 */
	public abstract AnimationList create(Preparation prepare,
			Progress progress, Core core);

}
