package ch.ethz.graphics.martial_physics.physics;

/**
 * The observer interface used by a {@link GridObservable} to notify observer components.
 */
public interface GridObserver {

    /**
     * Used by a grid model to notify this observer of a change in the underlying grid configuration.
     *
     * @param grid the new grid configuration
     */
    void gridChanged(double[][][] grid);
}
