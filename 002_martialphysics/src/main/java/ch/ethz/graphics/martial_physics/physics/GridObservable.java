package ch.ethz.graphics.martial_physics.physics;

import ch.ethz.graphics.martial_physics.input.AbstractPacket;
import ch.ethz.graphics.martial_physics.input.AccelerationPacket;
import ch.ethz.graphics.martial_physics.input.BendingPacket;
import ch.ethz.graphics.martial_physics.input.PacketObservable;
import ch.ethz.graphics.martial_physics.input.PacketObserver;
import ch.ethz.graphics.martial_physics.input.PressurePacket;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The model
 */
public final class GridObservable implements PacketObserver {

    // Global data //
    private static final double TIME_STEP       = 0.005;
    /**
     * Used both as the damping of every movable point and as a factor in SPRING_CONSTANT. At 1 it
     * leaves the stiffness unchanged, but changing it scales the stiffness too.
     */
    private static final double DEFAULT_DAMPING = 1;
    /**
     * Acceleration readings map linearly onto the vertical split point: 60 gives 0, 200 gives 1
     * and 130 gives 0.5. Readings outside 60 to 200 land outside 0 to 1.
     */
    private static final double ACCEL_OFFSET    = 60;
    private static final double ACCEL_MAX       = 200;
    /**
     * Bend readings map as (150 - angle) / 2 + 0.5. An angle of 150 gives 0.5, 149 gives 1.0 and
     * 151 gives 0.0, so one unit of angle moves the split by half the grid.
     */
    private static final double BEND_SCALE      = 2;
    private static final double BEND_OFFSET     = 0.5;
    private static final double BEND_CENTER     = 150;
    /**
     * Pressure readings of 30 or less give no horizontal force; a reading of 45 gives a factor of
     * 15.
     */
    private static final double PRESSURE_OFFSET = 30;

    /**
     * Every point on the outer ring is created fixed, so only the 10 by 14 interior points move.
     */
    private static final int GRID_COLUMNS = 12;
    private static final int GRID_ROWS = 16;
    /**
     * Must equal the number of springs initGrid creates: 16 * 11 horizontal plus 15 * 12 vertical
     * = 356. A larger count leaves null entries that run would call, and a smaller one overflows
     * the array.
     */
    private static final int SPRING_COUNT = GRID_ROWS * (GRID_COLUMNS - 1) + (GRID_ROWS - 1) * GRID_COLUMNS;

    // Constants //
    // stiffness from a natural angular frequency of 2 * pi * 10
    private static final double SPRING_CONSTANT = Math.pow(62.83185307179586, 2) * DEFAULT_DAMPING;
    /**
     * SPRING_CONSTANT is about 3948, so a mass of 1 keeps sqrt(k / m) at 2 * pi * 10. Changing the
     * mass shifts that frequency.
     */
    private static final double MASS                = 1;

    // Data //
    private MassPoint[][] massPoints = new MassPoint[GRID_ROWS][GRID_COLUMNS];
    private Spring[] springs = new Spring[SPRING_COUNT];
    private PacketObservable packetObservable;
    private Timer timer;
    /**
     * Holds GridObserver instances. The public methods change it under this object's lock.
     * notifyObservers walks a copy, so an observer can add or remove observers from inside
     * gridChanged.
     */
    private Set observers;
    /**
     * These starting values are raw constants, not results of the mapping in packetArrived. run
     * uses them as they stand until the first packet of each type arrives.
     */
    private double accelerationNorm = ACCEL_OFFSET;
    private double bendNorm = BEND_CENTER;
    private double pressure = PRESSURE_OFFSET;

    /**
     * Constructs a grid model.
     *
     * @param o the packet source to get data from
     * @throws NullPointerException if {@code o} is {@code null}
     */
    public GridObservable(PacketObservable o) throws NullPointerException {
        // Initialize data
        observers = new HashSet();
        // A Timer runs its tasks on one background thread that is not a daemon, so it keeps
        // running until dispose cancels it.
        timer = new Timer();

        // Check for null
        if (o == null)
            throw new NullPointerException("observable is null");

        // Save observable
        packetObservable = o;

        // Initialize grid
        initGrid();

        // Start update timer
        timer.scheduleAtFixedRate(new GridUpdateTimerTask(),
                                  (int) Math.ceil(TIME_STEP * 1000),
                                  (int) Math.ceil(TIME_STEP * 1000));

        // Register with the communication channel
        packetObservable.addPacketObserver(this);
    }

    /**
     * Adds an observer component to this model. Also immediately notifies the newly added observer.
     *
     * @param go the grid observer to add
     * @throws NullPointerException if {@code go} is {@code null}
     */
    public synchronized void addGridObserver(GridObserver go) throws NullPointerException {
        // Check for null
        if (go == null)
            throw new NullPointerException("observer is null");

        // Add to set
        observers.add(go);

        // Notify
        go.gridChanged(currentGrid());
    }

    /**
     * Disposes of this grid model.
     */
    public void dispose() {
        // Delete timer
        timer.cancel();
    }

    /**
     * Checks if this grid model is equal to another grid model. Two grid models are equal if their
     * observer sets are equal.
     *
     * @param o the reference object with which this grid model is to be compared
     * @return {@code true} if their observer sets are equal
     */
    public synchronized boolean equals(Object o) {
        // Check reference equality
        if (o == this) return true;

        // Check object
        if (!(o instanceof GridObservable)) return false; // also handles null checking

        // Cast
        GridObservable that = (GridObservable) o;

        // Check equality
        return that.observers.equals(observers);
    }

    /**
     * Calculates and returns the hash code for this grid model.
     *
     * @return the hash code for this grid model
     */
    public synchronized int hashCode() {
        // Uses only the observer set, matching equals. The value changes whenever observers are
        // added or removed.
        int hash = 17;
        hash = 37 * hash + observers.hashCode();
        return hash;
    }

    /**
     * Initializes the grid.
     */
    private void initGrid() {
        // For each row ...
        for (int r = 0; r < GRID_ROWS; r++) {
            // For each column ...
            for (int c = 0; c < GRID_COLUMNS; c++) {
                // Position in the unit square
                double[] x_ = { c / ((double) (GRID_COLUMNS - 1)),
                                r / ((double) (GRID_ROWS - 1)) };

                // Determine if in border
                if (r == 0 || r == GRID_ROWS - 1 || c == 0 || c == GRID_COLUMNS - 1) {
                    // Create as fixed point
                    massPoints[r][c] = new MassPoint(x_);
                }
                else {
                    // Create as movable point
                    massPoints[r][c] = new MassPoint(MASS, DEFAULT_DAMPING, x_);
                }
            }
        }

        // Create the springs
        int count = 0;
        // Create the springs for the horizontal springs
        for (int r = 0; r < GRID_ROWS; r++) {
            // For each column ...
            for (int c = 0; c < GRID_COLUMNS - 1; c++) {
                // Set
                springs[count++] = new Spring(massPoints[r][c], massPoints[r][c+1], SPRING_CONSTANT);
            }
        }
        // Create the springs for the vertical springs
        for (int r = 0; r < GRID_ROWS - 1; r++) {
            // For each column ...
            for (int c = 0; c < GRID_COLUMNS; c++) {
                // Set
                springs[count++] = new Spring(massPoints[r][c], massPoints[r+1][c], SPRING_CONSTANT);
            }
        }

        // Notify observers
        notifyObservers(currentGrid());
    }

    /**
     * Returns the current grid. r[] = { x_, y_ }.
     *
     * @return the current grid
     */
    private double[][][] currentGrid() {
        // Create grid
        double[][][] grid = new double[GRID_ROWS][GRID_COLUMNS][];

        // For each row ...
        for (int r = 0; r < GRID_ROWS; r++) {
            // For each column ...
            for (int c = 0; c < GRID_COLUMNS; c++) {
                // Get position
                grid[r][c] = massPoints[r][c].getx_();
            }
        }

        // Return
        return grid;
    }

    /**
     * Processes a packet from the communication channel
     */
    public synchronized void packetArrived(AbstractPacket p) {
        // Check packet type
        int dataType = p.getDataType();

        // The type code must match the packet's class, or the cast throws ClassCastException. Any
        // other code leaves all inputs as they are.
        if (dataType == 1) { // acceleration
            accelerationNorm = (((AccelerationPacket) p).getAccU() - ACCEL_OFFSET) / (ACCEL_MAX - ACCEL_OFFSET);
        }
        else if (dataType == 2) { // bending
            bendNorm = (BEND_CENTER - ((BendingPacket) p).getBendθ()) / BEND_SCALE + BEND_OFFSET;
        }
        else if (dataType == 3) { // pressure
            pressure = Math.max(((PressurePacket) p).getPressP() - PRESSURE_OFFSET, 0);
        }
    }

    /**
     * Removes an observer from this model.
     *
     * @param go the grid observer to remove
     * @throws NullPointerException if {@code go} is {@code null}
     */
    public synchronized void removeGridObserver(GridObserver go) throws NullPointerException {
        // Check for null
        if (go == null)
            throw new NullPointerException("observer is null");

        // Remove from set
        observers.remove(go);
    }

    /**
     * Returns a string representation of this grid model.
     *
     * @return a string representation of this grid model
     */
    public synchronized String toString() {
        StringBuffer buffer = new StringBuffer();

        // Class formatter
        buffer.append("ch.ethz.graphics.martial_physics.physics.GridObservable");
        buffer.append("[");
        buffer.append("observerSet=" + observers.toString());
        buffer.append("]");

        // Return
        return buffer.toString();
    }

    /**
     * Notifies all observers of a change in model data.
     *
     * @param grid the data to update
     */
    private void notifyObservers(double[][][] grid) {
        // For each observer in a copy of the set of observers ...
        Set copy;
        synchronized (this) {
            copy = new HashSet(observers);
        }
        for (Iterator i = copy.iterator(); i.hasNext(); ) {
            // Get next observer
            GridObserver go = (GridObserver) i.next();

            // Notify
            go.gridChanged(grid);
        }
    }

    /**
     * Updates the positions and velocities of all grid points based on input data.
     */
    private class GridUpdateTimerTask extends TimerTask {

        // Data //
        private final GridObservable grid = GridObservable.this;

        /**
         * Updates all grid points.
         */
        public void run() {
            // Split points of the force profile, taken from the latest input
            double bendAngleCalc = bendNorm;
            // Read once per step so every point uses the same split points even if a packet
            // arrives during the loop. run does not hold the lock that packetArrived uses.
            double accAngleCalc = accelerationNorm;

            // For each row
            for (int r = 0; r < GRID_ROWS; r++) {
                // For each column ...
                for (int c = 0; c < GRID_COLUMNS; c++) {
                    // Get current position
                    double[] x_ = grid.massPoints[r][c].getx_();
                    double x = x_[0];
                    double y = x_[1];

                    // Slopes of the force profile below and above the split points
                    double xState = 1 / bendAngleCalc;
                    double yState = 1 / accAngleCalc;
                    double xStateExt = -1 / (1 - bendAngleCalc);
                    double yStateExt = -1 / (1 - accAngleCalc);

                    // Fall back to default slopes for infinite or undefined values
                    xState = Double.isInfinite(xState) || Double.isNaN(xState) ? 1 : xState;
                    // A split of 0 makes the lower slope infinite and a split of 1 makes the upper
                    // slope infinite. These fall back to slopes of 1 and -1.
                    yState = Double.isInfinite(yState) || Double.isNaN(yState) ? 1 : yState;
                    xStateExt = Double.isInfinite(xStateExt) || Double.isNaN(xStateExt) ? -1 : xStateExt;
                    yStateExt = Double.isInfinite(yStateExt) || Double.isNaN(yStateExt) ? -1 : yStateExt;

                    // The profile is -x / split below the split, reaching -1 there. It jumps to +1
                    // just above the split and falls back to 0 at x = 1. With a split of 0.5, x =
                    // 0.25 gives -0.5 and x = 0.75 gives 0.5, so points are pushed away from the
                    // split toward the nearer edge.
                    xState = (x < bendAngleCalc) ? -(xState * x) : xStateExt * (x - bendAngleCalc) + 1;
                    yState = (y < accAngleCalc) ? -(yState * y) : yStateExt * (y - accAngleCalc) + 1;

                    // Only the horizontal part is scaled by pressure, so a pressure of 0 leaves
                    // just the vertical profile.
                    double[] F_ = { xState * pressure, yState };

                    // Add force
                    grid.massPoints[r][c].clearForce();
                    // Forces accumulate until cleared. Each step must clear first, then add this
                    // force, then the springs below, and only then update.
                    grid.massPoints[r][c].addForce(F_);
                }
            }

            // Update springs ...
            for (int s = 0; s < SPRING_COUNT; s++) {
                // Update
                grid.springs[s].calcAndAddForces();
            }

            // Update the position of each point ...
            for (int r = 0; r < GRID_ROWS; r++) {
                // For each column ...
                for (int c = 0; c < GRID_COLUMNS; c++) {
                    // Update
                    grid.massPoints[r][c].update(TIME_STEP);
                }
            }


            // Notify observers of current grid
            notifyObservers(currentGrid());
        }
    }
}
