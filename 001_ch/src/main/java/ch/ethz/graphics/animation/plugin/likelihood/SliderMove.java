/*
 * Animates a Slider from begin to end over the animation's time span, easing the progress with
 * AMath.smooth before blending the two slider values.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.module.basic.animations.ProgressAnimation;
import ch.ethz.graphics.animation.module.context.Context;

public class SliderMove extends ProgressAnimation {
	
	private Slider slider;
	
	private double begin, end;

	/**
	 * @param time
	 * @param duration
	 */
	public SliderMove(Slider slider, double begin, double end, int time, int duration) {
		super(time, duration);
		this.slider = slider;
		this.begin = begin;
		this.end = end;
	}

	/* (non-Javadoc)
	 * @see ch.ethz.graphics.animation.module.basic.animations.ProgressAnimation#progress(ch.ethz.graphics.animation.module.context.Context, double)
	 */
	@Override
	protected void progress(Context context, double x) {
		x = AMath.smooth(x);
		// At x = 0 the blend gives begin and at x = 1 it gives end; for example begin 0, end 3 and
		// x 0.5 give 1.5.
		slider.setValue(begin * (1 - x) + end * x);
	}

}
