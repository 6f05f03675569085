package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.primitives.Line;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Move a line by delta.
 * 
 * 
 */
public class DeltaLineMove implements Animation {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The line
	 */
	private Line line;

	/**
	 * Whether the first point should be moved or the second
	 */
	private boolean firstPoint;

	/***
	 * The delta x
	 */
	private double deltaX;

	/**
	 * The delta y
	 */
	private double deltaY;

	/**
	 * The start time
	 */
	private int time;

	/**
	 * The duration
	 */
	private int duration;

	/**
	 * The progress
	 */
	private int progress = 0;

	/*
	 * ############################################################################
	 * ###### Constructor
	 * ############################################################################
	 */

	/**
	 * Creates a new line move
	 * 
	 * @param line
	 *            The line to move
	 * @param firstPoint
	 *            Whether the first point should be moved or the second
	 * @param deltaX
	 *            The delta to move in x
	 * @param deltaY
	 *            The delta to move in y
	 * @param time
	 *            The time
	 * @param duration
	 *            The duration
	 */
	public DeltaLineMove(Line line, boolean firstPoint, double deltaX,
			double deltaY, int time, int duration) {

		if (line == null) {
			throw new IllegalArgumentException("Line must not be null");
		}

		if (time < 0) {
			throw new IllegalArgumentException("Time must be >= 0");
		}

		if (duration < 0) {
			throw new IllegalArgumentException("Duration must be >= 0");
		}

		this.line = line;
		this.firstPoint = firstPoint;
		this.deltaX = deltaX;
		this.deltaY = deltaY;
		this.time = time;
		this.duration = duration;
	}

	/*
	 * ############################################################################
	 * ###### Methods
	 * ############################################################################
	 */

	public int getStartTime() {
		return time;
	}

	public int getDuration() {
		return duration;
	}

	public int getEndTime() {
		return time + duration;
	}

	public void start(Context context) {
	}

	/**
	 * Applies the negative of the accumulated progress, moving the point back by exactly what was
	 * applied so far.
	 */
	public void unstart(Context context) {
		changeProgress(-progress);
	}

	/**
	 * Applies only the remaining time units. Example: duration 10, progress 4 means
	 * changeProgress(6), and progress ends at 10.
	 */
	public void finish(Context context) {
		changeProgress(duration - progress);
	}

	public void unfinish(Context context) {
	}

	public void compile(Context context) {
	}

	/**
	 * The duration parameter shadows the field. changeProgress uses the field.
	 */
	public void animate(Context context, int duration, double relativDuration,
			int delta, double relativDelta) {
		changeProgress(delta);
	}

	/**
	 * Advances the progress and moves the selected point of the line by the
	 * smoothed share of the delta
	 * 
	 * @param delta
	 *            The progress change in time units
	 */
	protected void changeProgress(int delta) {
		if (duration == 0) {
			return;
		}

		// Example: delta 2 of duration 10 gives a raw share of 0.2 before smoothing.
		double realDelta = (double)delta / duration;
		
		// Progress is updated first, so smoothing sees the position at the end of this step.
		progress += delta;

		realDelta = AMath.smooth(progress / (double) duration, realDelta);

		// The move is relative to the point's current coordinates, so every call adds to what
		// earlier calls did.
		double dx = realDelta * deltaX;
		double dy = realDelta * deltaY;

		if (firstPoint) {
			line.setX1(line.getX1() + dx);
			line.setY1(line.getY1() + dy);
		} else {
			line.setX2(line.getX2() + dx);
			line.setY2(line.getY2() + dy);
		}
	}

}
