package ch.ethz.graphics.animation.module.basic.animations;

import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Moves an boundableGraphic to an other position.
 * 
 * 
 */
public class MoveBoundableTo implements Animation {

	/*
	 * ############################################################################
	 * ###### Variables
	 * ############################################################################
	 */

	/**
	 * The source x
	 */
	private double srcX;

	/**
	 * The source y
	 */
	private double srcY;

	/**
	 * The destination x
	 */
	private double destX;

	/**
	 * The destination y
	 */
	private double destY;

	/**
	 * The boundable to animate
	 */
	private Boundable boundable;

	/**
	 * The start time
	 */
	private int start;

	/**
	 * The duration
	 */
	private int duration;

	/*
	 * ############################################################################
	 * ###### Constructor
	 * ############################################################################
	 */

	/**
	 * Creates a new boundable move
	 * 
	 * @param boundable
	 *            The element to move
	 * @param x
	 *            The destination x
	 * @param y
	 *            The destination y
	 * @param start
	 *            The start time
	 * @param duration
	 *            The duration
	 */
	public MoveBoundableTo(Boundable boundable, double x, double y, int start,
			int duration) {

		if (boundable == null) {
			throw new IllegalArgumentException("Boundable must not be null");
		}

		if (start < 0) {
			throw new IllegalArgumentException("Start must be greater or equal 0");
		}

		if (duration < 0) {
			throw new IllegalArgumentException("Duration must be greater or equal 0");
		}

		this.boundable = boundable;
		destX = x;
		destY = y;
		this.start = start;
		this.duration = duration;
	}

	/**
	 * Creates a new boundable move
	 * 
	 * {@link MoveBoundableTo#MoveBoundableTo(Boundable, double, double, int, int)}
	 * 
	 * @param boundable
	 *            The element to move
	 * @param location
	 *            The point to move to, its coordinates are copied
	 * @param start
	 *            The start
	 * @param duration
	 *            The duration
	 */
	public MoveBoundableTo(Boundable boundable, DoublePoint location,
			int start, int duration) {
		// location is dereferenced before the delegated checks run. A null location throws
		// NullPointerException, not IllegalArgumentException.
		this(boundable, location.getX(), location.getY(), start, duration);
	}

	/*
	 * ############################################################################
	 * ###### Methods
	 * ############################################################################
	 */

	public int getStartTime() {
		return start;
	}

	public int getDuration() {
		return duration;
	}

	public int getEndTime() {
		return start + duration;
	}

	/**
	 * Records the top-left corner of the bounds, not the center. Destination coordinates are
	 * top-left too.
	 */
	public void start(Context context) {
		DoubleRectangle bounds = boundable.getBounds();

		srcX = bounds.getX();
		srcY = bounds.getY();
	}

	/**
	 * Restores only the position. The current width and height are kept.
	 */
	public void unstart(Context context) {
		DoubleRectangle bounds = boundable.getBounds();

		boundable.setBounds(new DoubleRectangle(srcX, srcY, bounds
				.getWidth(), bounds.getHeight()));
	}

	/**
	 * Finish and unfinish both place the top-left at the destination and keep the current size.
	 */
	public void finish(Context context) {
		DoubleRectangle bounds = boundable.getBounds();

		boundable.setBounds(new DoubleRectangle(destX, destY, bounds
				.getWidth(), bounds.getHeight()));
	}

	public void unfinish(Context context) {
		DoubleRectangle bounds = boundable.getBounds();

		boundable.setBounds(new DoubleRectangle(destX, destY, bounds
				.getWidth(), bounds.getHeight()));
	}

	public void compile(Context context) {

	}

	/**
	 * The duration parameter shadows the field and is not used here.
	 */
	public void animate(Context context, int duration, double relativDuration,
			int delta, double relativDelta) {
		// Each call adds the smoothed share of the whole displacement to the current location. The
		// total therefore depends on every step being applied once.
		relativDelta = AMath.smooth(relativDuration, relativDelta);

		// Example: source x 10, destination x 50, smoothed share 0.1 gives dx 4.
		double dx = relativDelta * (destX - srcX);
		double dy = relativDelta * (destY - srcY);

		boundable.setLocation(boundable.getX() + dx, boundable
				.getY()
				+ dy);
	}

}
