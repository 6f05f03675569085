package ch.ethz.graphics.animation.core.time;

import ch.ethz.graphics.animation.gui.event.AnimatorListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.context.Context;
import ch.ethz.graphics.animation.module.context.TimeContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Drives a MultiAnimation through integer time steps from 0 to the duration. The Ticker advances
 * the time while running, and every change of time, direction, animation or stop points is
 * reported to the listeners.
 */
public class Animator implements TimeContext {
	private enum Status {
		UNSTARTED, FINISHED, RUNNING
	}

	// Timer
	private class Ticker implements Timed {
		// Timer
		private Timer timer;

		// Times
		private long time;
		/**
		 * Holds the fractional progress that the int current cannot keep. For example, a 3 ms tick
		 * at velocity 0.5 adds 1.5: current moves by 1 and the 0.5 carries into the next tick.
		 */
		private double realTime;

		// Init
		{
			// The Timer implementation comes from the "timer" property. It calls action() on this
			// Ticker once started.
			timer = TimerFactory.instance();
			timer.setTimed(this);
		}

		// Constructor
		public Ticker() {
		}

		// Timer functions; to avoid a structural feature of the timer
		// to propagate, all methods are delegated to the timer object
		public void start() {
			// Resets the reference time so the first tick after a start does not count the time
			// spent stopped.
			time = System.currentTimeMillis();
			timer.start();
		}

		public void stop() {
			timer.stop();
		}

		public boolean isRunning() {
			return timer.isRunning();
		}

		// Action
		public void action() {
			long systemTime = System.currentTimeMillis();
			// If current was moved from outside (setCurrent, toBegin, reanimate), realTime is
			// resynchronised to it. Gaps up to 1.0 are only the fractional carry and are kept.
			if (Math.abs(realTime - current) > 1.0) {
				realTime = current;
			}
			// Elapsed wall-clock milliseconds scaled by velocity. A velocity of 0 keeps the timer
			// ticking while time stays frozen.
			double delta = (int) (systemTime - time);
			delta *= velocity;
			time = systemTime;
			boolean stop = false;
			if (forward) {
				realTime = Math.min(getDuration(), realTime + delta);
				int next = (int) realTime;
				// Truncating a realTime just below current must not step backwards while moving
				// forward.
				next = Math.max(next, getCurrent());
				// is there a stop point?
				SortedSet<Integer> stops = stopPoints.subSet(getCurrent() + 1,
						next + 1);
				// The range covers stop points in (current, next]. The nearest one wins and time
				// halts exactly there. A stop point equal to current is excluded, so restarting
				// from it moves on.
				if (!stops.isEmpty()) {
					next = stops.first().intValue();
					stop = true;
				}
				setCurrent(next);
				// Reaching the end always stops the ticker, and the next forward() from there
				// stops again at once.
				stop |= getCurrent() == getDuration();
			} else {
				realTime = Math.max(0.0, realTime - delta);
				int next = (int) realTime;
				// Truncation must not step forward while moving backward.
				next = Math.min(next, getCurrent());
				// is there a stop point?
				SortedSet<Integer> stops = stopPoints.subSet(next,
						getCurrent());
				// The range covers stop points in [next, current). The highest one, nearest to
				// current, wins.
				if (!stops.isEmpty()) {
					next = stops.last().intValue();
					stop = true;
				}
				setCurrent(next);
				stop |= getCurrent() == 0;
			}
			if (stop) {
				// Goes through the Animator so the stopped event is fired as well.
				Animator.this.stop();
			}
		}
	}

	// Animation
	private Status status = Status.UNSTARTED;
	private MultiAnimation animation;
	private AnimationList list;

	// Context
	private Context context;

	// Timer
	private Ticker ticker = new Ticker();

	// Properties
	private int duration = 0;
	private int current = 0;
	private double velocity = 1.0;
	private boolean forward = true;

	// Helper
	private List<AnimatorListener> listeners = new ArrayList<AnimatorListener>();
	/**
	 * Kept sorted so subSet can find the next stop point in either direction.
	 */
	private SortedSet<Integer> stopPoints = new TreeSet<Integer>();

	public Animator() {
	}

	/**
	 * Sets the animation list for the Animation.
	 * 
	 * @param animations
	 *            the animation list or null to destroy an existing animation
	 */
	public void setAnimation(AnimationList animations) {
		// The ticker is stopped first so no tick runs while the animation is being replaced.
		stop();
		setAnimationImpl(animations);
		toBegin();
	}

	/**
	 * Reanimates the animator with the same velocity and direction as the old
	 * one, but sets the current time to the minimum of the former time and the
	 * new duration.
	 * 
	 * @param animations
	 *            the new animation
	 */
	public void reanimate(AnimationList animations) {
		// Saved before setAnimationImpl(null) zeroes current and setAnimation stops the ticker.
		int current = this.current;
		boolean running = ticker.isRunning();
		// Dropping the old animation first sets current and status directly. toBegin then sees a
		// delta of 0, so the old animation is not played back to 0 or unstarted.
		setAnimationImpl(null);
		setAnimation(animations);
		// Playing forward from 0 to the old time, clamped to the new duration, brings the new
		// animation to that state.
		setCurrent(Math.min(current, getDuration()));
		if (running) {
			if (forward)
				forward();
			else
				backward();
		}
	}

	/**
	 * Replaces the list and its compiled MultiAnimation, and always clears the stop points.
	 * Passing null resets everything to time 0. Anything else needs a context, and compiling it
	 * sets the duration. animationChanged is fired in both cases.
	 */
	protected void setAnimationImpl(AnimationList animations) {
		// clear stoppoints
		clearStopsAt();

		// list
		list = animations;

		// there are two different behaviours for null
		// if the context is not yet set, this method can be used to
		// destroy the old animation, but if a new animation is set,
		// this has already be done here, when the method is called
		// so if the context is not null, the animation list
		// should not be null
		if (animations == null) {
			animation = null;
			duration = 0;
			current = 0;
			status = Status.UNSTARTED;
		} else {
			if (context == null) {
				throw new IllegalStateException(
						"To do this operation, a context must be set");
			}
			animation = new MultiAnimation(animations);
			animation.compile(context);
			duration = animation.getDuration();
			current = 0;
			status = Status.UNSTARTED;

		}
		fireAnimationChanged();
	}

	public AnimationList getAnimationList() {
		return list;
	}

	/**
	 * Sets the context. The context is necessary to compile the animation list.
	 * 
	 * @param context
	 *            the new context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Returns the duration of the animation.
	 * 
	 * @return the duration
	 */
	public int getDuration() {
		return duration;
	}

	/**
	 * Returns the current time.
	 * 
	 * @return the current time
	 */
	public int getCurrent() {
		return current;
	}

	/**
	 * Sets the current time.
	 * 
	 * @param current
	 *            the current time
	 * @throws IllegalArgumentException
	 *             <small>if current time < 0 or > duration
	 * @throws IllegalStateException
	 *             <small> if context is null
	 */
	public void setCurrent(int current) {
		// Precondition
		if (animation == null) {
			// Without an animation, only time 0 is valid, and timeFlowed fires even though nothing
			// changed.
			if (current != 0)
				throw new IllegalArgumentException(
						"Current must be equal to 0, because there is no animation set.");

			this.current = 0;
			status = Status.UNSTARTED;

			fireTimeFlowed();
		} else {
			if (current < 0 || current > getDuration())
				throw new IllegalArgumentException("current out of bounds");
			if (context == null)
				throw new IllegalStateException(
						"There is no context for the animation set");

			// Algorithmus
			int delta = current - getCurrent();
			// The first forward move away from an unstarted 0 starts the whole animation and
			// renders time 0 before the actual step.
			if (delta > 0) {
				// if start complex start
				if (this.current == 0 && status == Status.UNSTARTED) {
					animation.start(context);
					animation.animate(context, 0, 0.0, 0, 0.0);
					status = Status.RUNNING;
				}
				// do animation
				animation.animate(context, current, (double) current / duration,
						delta, (double) delta / duration);
				// if end complex stop
				if (current == getDuration() && status == Status.RUNNING) {
					// Arriving at the end renders a zero-delta frame at the duration, then
					// finishes. FINISHED marks that this was done.
					animation
							.animate(context, duration, 1.0, 0, 0.0);
					animation.finish(context);
					status = Status.FINISHED;
				}

			} else if (delta < 0) {
				// if end complex start
				if (this.current == duration && status == Status.FINISHED) {
					// Leaving the finished end backwards reopens the animation before stepping
					// back.
					status = Status.RUNNING;
					animation.unfinish(context);
					animation.animate(context, duration, 1.0, 0,
							0.0);
				}

				// do animation
				animation.animate(context, current, (double) current / duration,
						delta, (double) delta / duration);
				// if start complex stop
				if (current == 0) {
					// Arriving at 0 backwards renders time 0 and unstarts, so the next forward
					// move starts again.
					animation.animate(context, 0, 0.0, 0, 0.0);
					animation.unstart(context);
					status = Status.UNSTARTED;
				}
			}

			// Fire Event
			if (this.current != current) {
				// Setting the same time again does nothing and fires no event. Listeners receive
				// the new value.
				this.current = current;
				fireTimeFlowed();
			}
		}
	}

	/**
	 * Sets the velocity
	 * 
	 * @param velocity
	 *            the new velocity
	 * @throws IllegalArgumentException
	 *             if velocity < 0
	 */
	public void setVelocity(double velocity) {
		// Zero is allowed and freezes time while the ticker runs.
		if (velocity < 0.0)
			throw new IllegalArgumentException("Velocity must be >= 0 ");
		this.velocity = velocity;
	}

	/**
	 * Sets the current time to 0 and stops the animator.
	 */
	public void toBegin() {
		stop();
		setCurrent(0);
	}

	/**
	 * Sets the current time to the end, and stops the animator.
	 */
	public void toEnd() {
		stop();
		setCurrent(getDuration());
	}

	/**
	 * Starts the animation with forward direction. If the animator is already running and in the same direction
	 * this method does nothing. If the animator runs in the opposite direction this method changes the direction
	 * and fires a forwarded event.
	 */
	public void forward() {
		// A running animator is restarted only when it reverses direction. Starting the ticker
		// resets its clock.
		if (!ticker.isRunning() || !forward) {
			forward = true;
			ticker.start();
			fireForwareded();
		}
	}

	/**
	 * Starts the animation with backward direction. If the animator is already running and in the same direction
	 * this method does nothing. If the animator runs in the opposite direction this method changes the direction
	 * and fires a backwarded event.
	 */
	public void backward() {
		if (!ticker.isRunning() || forward) {
			forward = false;
			ticker.start();
			fireBackwarded();
		}
	}

	/**
	 * Stops the animator or does nothing, if the animator is not running.
	 */
	public void stop() {
		if (ticker.isRunning()) {
			ticker.stop();
			fireStopped();
		}
	}

	/**
	 * Stops the animator, if it reaches the specified time.
	 * 
	 * @param time
	 *            the time at which the animator stops
	 */
	public void stopAt(int time) {
		// Duplicate stop points are ignored and fire no event. Values are not checked against the
		// duration.
		if (stopPoints.add(time)) {
			fireStopPointAdded(time);
		}
	}

	/**
	 * Removes all stop points
	 */
	public void clearStopsAt() {
		if (!stopPoints.isEmpty()) {
			stopPoints.clear();
			fireStopPointCleared();
		}
	}

	/**
	 * Returns an iterator over all stop points.
	 * 
	 * @return an iterator over all stop points
	 */
	public Iterator<Integer> iteratorStopPoints() {
		return stopPoints.iterator();
	}

	/**
	 * Lists all stop points in an array.
	 * 
	 * @return an array containing the stop points
	 */
	public int[] listStopPoints() {
		int[] list;
		list = new int[stopPoints.size()];
		int index = 0;
		for (int i : stopPoints) {
			list[index++] = i;
		}
		return list;
	}

	/**
	 * Returns an array containing all AnimatorListeners of this animator.
	 * 
	 * @return all AnimatorListeners
	 */
	protected AnimatorListener[] listAnimatorListeners() {
		// Firing iterates over a copy, so listeners may add or remove listeners during a callback.
		return listeners.toArray(new AnimatorListener[listeners.size()]);
	}

	/**
	 * Adds an AnimatorListener to the animator.
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addAnimatorListener(AnimatorListener listener) {
		listeners.add(listener);
	}

	/**
	 * Removes an AnimatorListener from the animator.
	 * 
	 * @param listener
	 *            the listener to remove
	 */
	public void removeAnimatorListener(AnimatorListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Fires the stopped event to all listeners.
	 */
	protected void fireStopped() {
		for (AnimatorListener listener : listAnimatorListeners()) {
			listener.stopped(this);
		}
	}

	/**
	 * Fires the forwarded event to all listeners.
	 */
	protected void fireForwareded() {
		for (AnimatorListener listener : listAnimatorListeners()) {
			listener.forwarded(this);
		}
	}

	/**
	 * Fires the backwarded event to all listeners.
	 */
	protected void fireBackwarded() {
		for (AnimatorListener listener : listAnimatorListeners()) {
			listener.backwarded(this);
		}
	}

	/**
	 * Fires the timeFlowed event to all listeners.
	 */
	protected void fireTimeFlowed() {
		for (AnimatorListener listener : listAnimatorListeners()) {
			listener.timeFlowed(this, current);
		}
	}

	/**
	 * Fires the animationChanged event to all listeners.
	 */
	protected void fireAnimationChanged() {
		for (AnimatorListener listener : listAnimatorListeners()) {
			listener.animationChanged(this, list);
		}
	}

	/**
	 * Fires the stopPointAdded event to all listeners.
	 * 
	 * @param point
	 *            the stop point which was added
	 */
	protected void fireStopPointAdded(int point) {
		for (AnimatorListener listener : listAnimatorListeners()) {
			listener.stopPointAdded(this, point);
		}
	}

	/**
	 * Fires the stopPointCleared event to all listeners.
	 */
	protected void fireStopPointCleared() {
		for (AnimatorListener listener : listAnimatorListeners()) {
			listener.stopPointCleared(this);
		}
	}

}
