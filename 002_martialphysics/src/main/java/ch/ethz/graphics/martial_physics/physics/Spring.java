package ch.ethz.graphics.martial_physics.physics;

/**
 * A spring connecting two mass points.
 */
public final class Spring {

    // Global data //
    private static final int DIMENSIONS = 2;

    // Data //
    private MassPoint p1;
    private MassPoint p2;
    private final double stiffness;
    private final double restLength;

    /**
     * Constructs a spring between two mass points.
     *
     * The spring may not be in the rest state.
     *
     * @param p1 mass point 1
     * @param p2 mass point 2
     * @param k stiffness
     * @param L rest length
     * @throws NullPointerException if <code>p1, p2</code> is <code>null</code>
     */
    public Spring(MassPoint p1, MassPoint p2, double k, double L) throws NullPointerException {
        // Check for null
        if (p1 == null)
            throw new NullPointerException("p1 is null");
        if (p2 == null)
            throw new NullPointerException("p2 is null");

        // Set data
        this.p1 = p1;
        this.p2 = p2;
        stiffness = k;
        // GridObservable uses the three-argument constructor, so each rest length is the starting
        // distance: 1/11 for horizontal springs and 1/15 for vertical ones in its grid.
        restLength = L;
    }

    /**
     * Constructs a spring between two mass points, using their current distance as rest length.
     *
     * @param p1 mass point 1
     * @param p2 mass point 2
     * @param k stiffness
     * @throws NullPointerException if <code>p1, p2</code> is <code>null</code>
     */
    public Spring(MassPoint p1, MassPoint p2, double k) throws NullPointerException {
        // Delegate
        this(p1, p2, k, p1.returnDistance(p2));
    }

    /**
     * Calculates and adds forces between two points.
     */
    public void calcAndAddForces() {
        // Create force vectors
        double[] F1 = new double[DIMENSIONS];
        double[] F2 = new double[DIMENSIONS];

        // Get distance vector between mass points
        double d = p1.returnDistance(p2);
        // If both points share a position, d is 0 and every force component below becomes NaN,
        // which addForce passes on to both points.
        double[] d_ = p1.returnDistanceVector(p2);

        // For each dimension ...
        for (int i = 0; i < DIMENSIONS; i++) {
            // Calculate force
            double F = stiffness * (d_[i] / d * (d - restLength));

            // Store forces
            F1[i] = F;
            // When stretched, p1 is pulled toward p2; when compressed, it is pushed away. p2 gets
            // the opposite force, so a spring adds no net force. Example: stiffness 3948 and rest
            // length 1/11, stretched to 0.1 along x, gives about 35.9 on p1 and -35.9 on p2.
            F2[i] = -F;
        }

        // Add forces
        p1.addForce(F1);
        p2.addForce(F2);
    }

    /**
     * Checks if this spring is equal to another spring. Two springs are considered equal if the two spring ends, the
     * spring constant, and the rest length are equal.
     *
     * @param o the object with which to compare
     * @return <code>true</code> if this spring is equal to another spring
     */
    public boolean equals(Object o) {
        // Check reference equality
        if (o == this) return true;

        // Check object
        if (!(o instanceof Spring)) return false; // also handles null checking

        // Cast
        Spring that = (Spring) o;

        // Check equality
        return  that.p1.equals(this.p1) &&
                that.p2.equals(this.p2) &&
                that.stiffness == this.stiffness &&
                that.restLength == this.restLength;
    }

    /**
     * Returns the mass point at the first end of the spring.
     *
     * @return the mass point at the first end of the spring
     */
    public MassPoint getP1() {
        return p1;
    }

    /**
     * Returns the mass point at the second end of the spring.
     *
     * @return the mass point at the second end of the spring
     */
    public MassPoint getP2() {
        return p2;
    }

    /**
     * Calculates and returns the hash code for this spring.
     *
     * @return the hash code for this spring
     */
    public int hashCode() {
        // Built from both mass points' hashes, which change as the points move, so a spring's hash
        // changes from step to step too.
        int hash = 17;
        hash = 37 * hash + p1.hashCode();
        hash = 37 * hash + p2.hashCode();
        long temp = Double.doubleToLongBits(stiffness);
        hash = 37 * hash + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(restLength);
        hash = 37 * hash + (int) (temp ^ (temp >>> 32));
        return hash;
    }

    /**
     * Returns a <code>String</code> representation of this spring.
     *
     * @return a <code>String</code> representation of this spring
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer();

        // Class formatter
        buffer.append("ch.ethz.graphics.martial_physics.physics.Spring");
        buffer.append("[");
        buffer.append("p1=" + p1 + ",");
        buffer.append("p2=" + p2 + ",");
        buffer.append("k=" + stiffness + ",");
        buffer.append("L=" + restLength);
        buffer.append("]");

        // Return
        return buffer.toString();
    }
}
