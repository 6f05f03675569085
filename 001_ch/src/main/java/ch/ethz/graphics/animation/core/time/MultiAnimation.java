package ch.ethz.graphics.animation.core.time;

import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.context.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Combines all animations of an animation list into a single animation.
 * 
 */
final public class MultiAnimation {
	
	private enum Status {
		UNSTARTED, FINISHED, RUNNING
	}
	/**
	 * Tracks each animation's own status so start, finish, unstart and unfinish are each called
	 * once per crossing.
	 */
	private class AnimationWrapper {
		public Animation animation;
		public Status status;
		public AnimationWrapper(Animation animation) {
			this.animation = animation;
		}
	}

	// animations
	private AnimationWrapper[] animations = new AnimationWrapper[0];
	/**
	 * Sorted distinct start and end times plus 0. Animations [0,10] and [5,20] give {0,5,10,20}
	 * and a duration of 20.
	 */
	private int[] steps;
	private int duration = 0;

	// time
	private int time = 0;
	/**
	 * Position in steps from the previous move, so the next search starts nearby. It may end at -1
	 * or steps.length.
	 */
	private int lastIndex = 0;

	// helper
	private List<AnimationWrapper>[] cachedList = new List[3];

	// constructor
	@SuppressWarnings("unchecked")
	public MultiAnimation() {
		// The three lists are reused by animateForward and animateBackward. Both clear and refill
		// them, so these calls must not nest.
		for (int i = 0; i < cachedList.length; i++) {
			cachedList[i] = new ArrayList<AnimationWrapper>();
		}
	}

	/**
	 * Creates an Animation with an animation list.
	 * 
	 * @param list
	 *            the animation list
	 */
	@SuppressWarnings("unchecked")
	public MultiAnimation(AnimationList list) {
		this();

		// The duration stays 0 until compile() is called.
		List<Animation> listed = list.listAnimations();
		animations = new AnimationWrapper[listed.size()];
		for (int i = 0, n = listed.size(); i < n; i++) {
			animations[i] = new AnimationWrapper(listed.get(i));
		}
	}

	// duration
	public int getDuration() {
		return duration;
	}

	// compile
	public void compile(Context context) {
		// reset the status
		for (AnimationWrapper animation : animations) {
			// Compiling resets every status, so the combined animation restarts from unstarted.
			animation.status = Status.UNSTARTED;
		}

		// compile animations
		if (animations.length > 0) {
			Set<Integer> steps = new HashSet<Integer>();
			for (AnimationWrapper animation : animations) {
				animation.animation.compile(context);
				steps.add(animation.animation.getStartTime());
				steps.add(animation.animation.getEndTime());
			}

			// first animations can start after 0, so always add 0 as
			// step
			steps.add(0);

			// create the steps
			this.steps = new int[steps.size()];
			int index = 0;
			for (int x : steps) {
				this.steps[index++] = x;
			}

			// sort steps
			Arrays.sort(this.steps);

			// set duration
			duration = this.steps[this.steps.length - 1];
		} else {
			// With no animations, steps stays empty and duration keeps its value, 0 for a new
			// instance.
			this.steps = new int[0];
		}
	}

	// start/stop
	public void start(Context context) {
		time = 0;
		// With delta 0, this starts and possibly finishes only the animations that begin at time
		// 0.
		animateForward(context, 0, 0);
	}

	public void unstart(Context context) {
		// go to 0 -> 0 is a normal 0
		// this is the case, when it was finished
		if (time > 0) {
			// Playing back to 0 unfinishes and unstarts every animation in reverse order.
			animateAll(context, 0, -time);
		} else {
			// Undoes what start did at time 0, with no time movement.
			animateBackward(context, 0, 0);
		}
		// ensure that this really gets 0
		time = 0;
	}

	public void finish(Context context) {
		if (time < duration) {
			animateAll(context, duration, duration - time);
		}

		// ensure that this really is the duration
		time = duration;
	}

	public void unfinish(Context context) {
		// it was finished at the end
		time = duration;
		// Reopens the animations ending at the duration, with no time movement.
		animateBackward(context, time, 0);
	}

	// animate
	public void animate(Context context, int duration, double relativeDuration,
			int delta, double relativDelta) {
		// The relative arguments are ignored. Only the absolute time and delta are used.
		animateAll(context, duration, delta);
	}

	protected void animateAll(Context context, int duration, int delta) {
		// The move is split at every step it crosses. With steps {0,5,10,20}, moving from 3 to 12
		// does (5, delta 2), (10, delta 5), then (12, delta 2). A move that starts on a step first
		// makes a zero-delta call there: actions at that step that a move from the other side left
		// undone (or done) are handled on their own, before those of the next step, as in playback.
		if (delta > 0) {
			// to compute what is animated
			int index = Math.max(lastIndex, 0);
			boolean done = false;

			// shift down
			for (; index > 0 && steps[index] > duration - delta; index--)
				;

			// shift up
			for (; index < steps.length && steps[index] < duration - delta; index++)
				;

			// animate for every muliple step (and the first step)
			for (; index < steps.length && steps[index] <= duration; index++) {
				// first step
				if (!done) {
					done = true;
					// last value
					animateForward(context, steps[index], steps[index]
							- (duration - delta));
				} else {
					animateForward(context, steps[index], steps[index]
							- steps[index - 1]);
				}
			}

			// first (but not last) step or only step
			if (done) {
				// This covers the remainder after the last crossed step. If the target is itself a
				// step, this is a zero-delta call at it.
				animateForward(context, duration, duration - steps[index - 1]);
			} else {
				animateForward(context, duration, delta);
			}

			lastIndex = index;
		} else if (delta < 0) {
			// to compute what is animated
			int index = Math.min(Math.max(lastIndex, 0), steps.length - 1);
			// Mirror of the forward split. With steps {0,5,10,20}, moving from 12 to 3 does (10,
			// -2), (5, -5), then (3, -2).
			boolean done = false;

			// shift up
			for (; index < steps.length - 1 && steps[index] < duration - delta; index++);

			// shift down
			for (; index >= 0 && steps[index] > duration - delta; index--);

			// animate for every muliple step (and the first step)
			for (; index >= 0 && steps[index] >= duration; index--) {
				// first step
				if (!done) {
					done = true;
					// last value
					animateBackward(context, steps[index], steps[index]
							- (duration - delta));
				} else {
					animateBackward(context, steps[index], steps[index]
							- steps[index + 1]);
				}
			}

			// first (but not last) step or only step
			if (done) {
				animateBackward(context, duration, duration - steps[index + 1]);
			} else {
				animateBackward(context, duration, delta);
			}

			lastIndex = index;
		}
	}

	/**
	 * Moves to the given time. Transitions are decided from the status before the frame, and
	 * applied after it.
	 */
	protected void animateForward(Context context, int duration, int delta) {
		List<AnimationWrapper> animationsToStart = cachedList[0];
		List<AnimationWrapper> animationsToStop = cachedList[1];
		List<AnimationWrapper> animationsToStartAndStop = cachedList[2];

		animationsToStart.clear();
		animationsToStop.clear();
		animationsToStartAndStop.clear();

		for (AnimationWrapper wrapper : animations) {
			// get status
			Status state = wrapper.status;

			// if unstarted
			if (state == Status.UNSTARTED) {
				// it starts when the start time is <= the new duration
				if (wrapper.animation.getStartTime() <= duration) {
					// if the end time is also <= the duration
					if (wrapper.animation.getEndTime() <= duration) {
						// Animations lying wholly within this step are started and finished
						// without receiving a frame.
						animationsToStartAndStop.add(wrapper);
					} else {
						// otherwise, just mark it to start
						animationsToStart.add(wrapper);
					}
				}
			} else if (state == Status.RUNNING) {
				// it ends when the end time is <= the new duration
				if (wrapper.animation.getEndTime() <= duration) {
					animationsToStop.add(wrapper);
				}
			}
		}

		// animate
		animate(context, duration, delta);

		// first the stops for finish, then start+stops, then start
		// stop
		for (AnimationWrapper wrapper : animationsToStop) {
			// Order matters: running ones finish first, then start+finish, then start.
			wrapper.animation.finish(context);
			wrapper.status = Status.FINISHED;
		}
		// start+stop
		for (AnimationWrapper wrapper : animationsToStartAndStop) {
			wrapper.animation.start(context);
			wrapper.animation.finish(context);
			wrapper.status = Status.FINISHED;
		}
		// start
		for (AnimationWrapper wrapper : animationsToStart) {
			wrapper.animation.start(context);
			wrapper.status = Status.RUNNING;

			// if it starts before duration, animate it
			animate(context, wrapper, duration, delta);
		}
	}

	/**
	 * Mirror of animateForward. The lists are walked backwards so undoing happens in reverse of
	 * the forward order.
	 */
	protected void animateBackward(Context context, int duration, int delta) {
		List<AnimationWrapper> animationsToUnstart = cachedList[0];
		List<AnimationWrapper> animationsToUnfinish = cachedList[1];
		List<AnimationWrapper> animationsToUnfinishAndStart = cachedList[2];

		animationsToUnstart.clear();
		animationsToUnfinish.clear();
		animationsToUnfinishAndStart.clear();

		for (AnimationWrapper wrapper : animations) {
			// get status
			Status state = wrapper.status;

			// if finished
			if (state == Status.FINISHED) {
				// it was finished when the end time >= new duration
				if (wrapper.animation.getEndTime() >= duration) {
					// if the start time is also >= the duration
					if (wrapper.animation.getStartTime() >= duration) {
						animationsToUnfinishAndStart.add(wrapper);
					} else {
						// otherwise, just mark it for unfinish
						animationsToUnfinish.add(wrapper);
					}
				}
			} else if (state == Status.RUNNING) {
				// it was started when the start time is >= the new duration
				if (wrapper.animation.getStartTime() >= duration) {
					animationsToUnstart.add(wrapper);
				}
			}
		}

		// animate
		animate(context, duration, delta);

		// first the unstarts, then unfinish+unstarts, then unfinishes

		// unstart
		for (int i = animationsToUnstart.size() - 1; i >= 0; i--) {
			AnimationWrapper wrapper = animationsToUnstart.get(i);
			wrapper.animation.unstart(context);
			wrapper.status = Status.UNSTARTED;
		}
		// unfinish+unstart
		for (int i = animationsToUnfinishAndStart.size() - 1; i >= 0; i--) {
			AnimationWrapper wrapper = animationsToUnfinishAndStart.get(i);
			wrapper.animation.unfinish(context);
			wrapper.animation.unstart(context);
			wrapper.status = Status.UNSTARTED;
		}
		// unfinish
		for (int i = animationsToUnfinish.size() - 1; i >= 0; i--) {
			AnimationWrapper wrapper = animationsToUnfinish.get(i);
			wrapper.animation.unfinish(context);
			wrapper.status = Status.RUNNING;

			// if it is not over, then animate
			int end = wrapper.animation.getEndTime();
			// A reopened animation gets the frame it missed, unless the target is its end time.
			// Delta is capped at the distance back from its end: end 10, target 8, delta -5 gives
			// -2.
			if (end != duration) {
				animate(context, wrapper, duration, Math.max(delta, duration
						- end));
			}
		}
	}

	/**
	 * Forward moves render in list order, backward moves in reverse list order.
	 */
	protected void animate(Context context, int time, int delta) {
		// set time
		this.time = time;

		// animate all
		if (delta >= 0) {
			for (AnimationWrapper animation : animations) {
				animate(context, animation, time, delta);
			}
		} else {
			for (int i = animations.length - 1; i >= 0; i--) {
				animate(context, animations[i], time, delta);
			}
		}
	}

	protected void animate(Context context, AnimationWrapper wrapper, int time,
			int delta) {
		// only animate running animations
		if (wrapper.status == Status.RUNNING) {
			Animation animation = wrapper.animation;
			// compute if animation is in boundaries
			int animationStart = animation.getStartTime();
			int animationEnd = animation.getEndTime();
			// Only times within [start, end] are rendered, passed relative to the animation's
			// start.
			if (animationStart <= time && time <= animationEnd) {
				int animationDuration = animation.getDuration();
				// repair delta, if it is too big(e.g. space animator)
				int animationDelta = Math.min(Math.abs(delta), Math.abs(time
						- animationStart));
				if (delta < 0) {
					animationDelta = -animationDelta;
				}
				animation.animate(context, time - animationStart,
						(double) (time - animationStart) / animationDuration,
						animationDelta, (double) animationDelta
								/ animationDuration);
			}
		}
	}
}
