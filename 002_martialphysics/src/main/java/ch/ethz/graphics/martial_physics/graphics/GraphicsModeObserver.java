package ch.ethz.graphics.martial_physics.graphics;

/**
 * Interface which allows a class to get notified by a GraphicsModeObservable when the graphics mode changes.
 */
public interface GraphicsModeObserver {

    /**
     * Called when the graphics mode has changed.
     *
     * @param massPointState The new mass point rendering state.
     * @param springState The new spring rendering state.
     * @param imageState The new image rendering state.
     */
    public void graphicsModeChanged(boolean massPointState, boolean springState, boolean imageState);

} // GraphicsModeObserver
