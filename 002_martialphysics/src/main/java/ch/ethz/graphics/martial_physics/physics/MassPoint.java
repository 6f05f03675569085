package ch.ethz.graphics.martial_physics.physics;

import java.util.Arrays;

/**
 * Represents a mass point.
 */
public final class MassPoint {

    // Global data //
    private static final int DIMENSIONS = 2;

    // Data //
    private final boolean fixed;
    /**
     * Divides the net force in update, so a free point needs a non-zero mass. Fixed points store 0
     * for mass and damping, which update never reads for them.
     */
    private final double mass;
    /**
     * The damping force is damping times velocity. With tau 0.005 and mass 1, as in
     * GridObservable, a damping of 1 removes 0.5% of the velocity each step when no other force
     * acts.
     */
    private final double damping;
    private double[] position = new double[DIMENSIONS];
    /**
     * Starts at zero. update changes velocity before position, so each position step already uses
     * the new velocity.
     */
    private double[] velocity = new double[DIMENSIONS];
    /**
     * Sum of all forces added since the last clearForce. update reads it but does not reset it, so
     * callers must clear it each step.
     */
    private double[] force = new double[DIMENSIONS];

    /**
     * Constructs a mass point in 2D space.
     *
     * @param fixed whether the point is fixed in place (true) or freely movable (false)
     * @param mass mass
     * @param damping damping
     * @param x_ initial position
     * @throws NullPointerException if <code>x_</code> is <code>null</code>
     * @throws IllegalArgumentException if <code>x_</code> is of incorrect size
     */
    private MassPoint(boolean fixed, double mass, double damping, double[] x_) throws NullPointerException, IllegalArgumentException {
        // Check for null
        if (x_ == null)
            throw new NullPointerException("x_ is null");

        // Check for correct size
        if (x_.length != DIMENSIONS)
            throw new IllegalArgumentException("x_ has incorrect size");

        // Set data
        this.fixed = fixed;
        this.mass = mass;
        this.damping = damping;
        // Copied so later changes to the caller's array don't move the point.
        System.arraycopy(x_, 0, position, 0, DIMENSIONS);
    }

    /**
     * Constructs a mass point in 2D space.
     *
     * @param m the mass point mass
     * @param g the mass point damping
     * @param x_ the mass point position
     * @throws NullPointerException if <code>x_</code> is <code>null</code>
     * @throws IllegalArgumentException if <code>x_</code> is of incorrect size
     */
    public MassPoint(double m, double g, double[] x_) throws NullPointerException, IllegalArgumentException {
        // Delegate
        this(false, m, g, x_);
    }

    /**
     * Constructs a fixed mass point in 2D space.
     *
     * @param x_ the mass point position
     * @throws NullPointerException if <code>x_</code> is <code>null</code>
     * @throws IllegalArgumentException if <code>x_</code> is of incorrect size
     */
    public MassPoint(double[] x_) throws NullPointerException, IllegalArgumentException {
        // Delegate
        this(true, 0, 0, x_);
    }

    /**
     * Adds a total spatial force in 2D space to this mass point.
     *
     * @param F_ the force to add
     * @throws NullPointerException if <code>F_</code> is <code>null</code>
     * @throws IllegalArgumentException if <code>F_</code> is of incorrect size
     */
    public synchronized void addForce(double[] F_) throws NullPointerException, IllegalArgumentException {
        // Check for null
        if (F_ == null)
            throw new NullPointerException("F_ is null");

        // Check for correct size
        if (F_.length != DIMENSIONS)
            throw new IllegalArgumentException("F_ has incorrect size");

        // Add force
        for (int i = 0; i < DIMENSIONS; i++)
            force[i] += F_[i];
    }

    /**
     * Clears the force acting on the mass point.
     */
    public synchronized void clearForce() {
        // Afterwards the point holds a zero force until addForce is called again. An update in
        // that state applies only damping.
        force = new double[DIMENSIONS];
    }

    /**
     * Checks if this mass point is equal to another mass point. Two mass points are considered equal if both are fixed
     * or free, their masses, dampings, positions, and velocities match.
     *
     * @param o the object with which to compare
     * @return true if you can consider the object the same as this mass point false otherwise
     */
    public synchronized boolean equals(Object o) {
        // Check reference equality
        if (o == this) return true;

        // Check object
        if (!(o instanceof MassPoint)) return false; // also handles null checking

        // Cast
        MassPoint that = (MassPoint) o;

        // Check equality
        return  that.fixed == this.fixed &&
                that.mass == this.mass &&
                that.damping == this.damping &&
                Arrays.equals(that.position, this.position) &&
                Arrays.equals(that.velocity, this.velocity);
    }

    /**
     * Returns the position vector in 2D space. A copy of the vector is returned.
     *
     * @return the position vector
     */
    public synchronized double[] getx_() {
        // Copy
        double[] x_copy = new double[DIMENSIONS];
        // A copy, so callers such as GridObservable's observers can't move the point by writing
        // into the result.
        System.arraycopy(position, 0, x_copy, 0, DIMENSIONS);

        // Return copy
        return x_copy;
    }

    /**
     * Calculates and returns the hash code for this mass point.
     *
     * @return the hash code for this mass point
     */
    public synchronized int hashCode() {
        // Covers the same fields as equals. Position and velocity change in update, so a free
        // point's hash changes after each step; don't keep moving points as keys in hash-based
        // collections.
        int hash = 17;
        hash = 37 * hash + (fixed ? 0 : 1);
        long temp = Double.doubleToLongBits(mass);
        hash = 37 * hash + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(damping);
        hash = 37 * hash + (int) (temp ^ (temp >>> 32));
        for (int i = 0; i < DIMENSIONS; i++) {
            temp = Double.doubleToLongBits(position[i]);
            hash = 37 * hash + (int) (temp ^ (temp >>> 32));
        }
        for (int i = 0; i < DIMENSIONS; i++) {
            temp = Double.doubleToLongBits(velocity[i]);
            hash = 37 * hash + (int) (temp ^ (temp >>> 32));
        }
        return hash;
    }

    /**
     * Returns whether this particle is fixed in place.
     *
     * @return true if this particle is fixed false otherwise
     */
    public boolean isFixed() {
        return fixed;
    }

    /**
     * Returns the absolute distance between this mass point and another mass point.
     *
     * @param p the other mass point
     * @return the absolute distance between both mass points
     * @throws NullPointerException if <code>p</code> is <code>null</code>
     */
    public synchronized double returnDistance(MassPoint p) throws NullPointerException {
        // Check for null
        if (p == null)
            throw new NullPointerException("p is null");

        // Initialize data
        double sum = 0;

        // For each dimension ...
        for (int i = 0; i < DIMENSIONS; i++) {
            // Squared difference per axis, so the result is the Euclidean distance and never
            // negative.
            sum += Math.pow(p.position[i] - this.position[i], 2);
        }

        // Calculate distance and return
        return Math.sqrt(sum);
    }

    /**
     * Returns the distance vector between this mass point and another mass point. The distance vector's head is at the
     * other mass point's position and its tail is at this mass point's position. We have:
     * <code>[ dx, dy, ... ] = [ p_x, p_y, ... ] - [ x, y, ... ]</code>
     *
     * @param p the other mass point
     * @return the distance vector between this mass point and another mass point
     * @throws NullPointerException if <code>p</code> is <code>null</code>
     */
    public synchronized double[] returnDistanceVector(MassPoint p) throws NullPointerException {
        // Check for null
        if (p == null)
            throw new NullPointerException("p is null");

        // Initialize data
        double[] d_ = new double[DIMENSIONS];

        // For each dimension ...
        for (int i = 0; i < DIMENSIONS; i++) {
            // Points from this point toward p: each component is p's coordinate minus this one's.
            d_[i] = p.position[i] - this.position[i];
        }

        // Return distance vector
        return d_;
    }

    /**
     * Returns a string representation of this mass point.
     *
     * @return a string representation of this mass point
     */
    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();

        // Class formatter
        buffer.append("ch.ethz.graphics.martial_physics.physics.MassPoint");
        buffer.append("[");
        buffer.append("fixed=" + fixed + ",");
        buffer.append("m=" + mass + ",");
        buffer.append("\u03b3=" + damping + ",");
        buffer.append("x_=[");
        for (int i = 0; i < DIMENSIONS - 1; i++) {
            buffer.append(position[i] + ",");
        }
        buffer.append(position[DIMENSIONS - 1] + "],");
        buffer.append("v_=[");
        for (int i = 0; i < DIMENSIONS - 1; i++) {
            buffer.append(velocity[i] + ",");
        }
        buffer.append(velocity[DIMENSIONS - 1] + "]]");

        // Return
        return buffer.toString();
    }

    /**
     * Updates the position and velocity of this mass point for a time step of tau.
     *
     * @param tau the time step over which to integrate the physics
     */
    public synchronized void update(double tau) {
        // Check if fixed
        if (!fixed) {
            // For each dimension ...
            for (int i = 0; i < DIMENSIONS; i++) {
                // Update velocity
                velocity[i] += (force[i] - damping * velocity[i]) * tau / mass;

                // Update position
                position[i] += velocity[i] * tau;
            }
        }
    }
}
