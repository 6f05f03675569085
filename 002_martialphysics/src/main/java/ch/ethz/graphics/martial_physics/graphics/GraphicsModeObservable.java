package ch.ethz.graphics.martial_physics.graphics;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Class which allows GraphicsModeObservers to register for changes of the graphics mode.
 */
public class GraphicsModeObservable {

    /**
     * Holds GraphicsModeObserver instances. Because it is a set, registering the same observer
     * twice keeps one entry and it is notified once.
     */
    private Set observers;

    private boolean massPointState = false; 

    private boolean springState = false; 

    /**
     * The image layer starts on. Mass points and springs start off.
     */
    private boolean imageState; 

    /**
     * Creates a new instance of GraphicsModeObservable.
     */
    public GraphicsModeObservable() {
        imageState = true;

        observers = new HashSet();
    }

    /**
     * Registers an observer which will get notifications of changes in the graphics mode.
     * Notification the observer with the current graphics mode is sent upon registration. 
     *
     * @param observer The observer which is going to be notified.
     * @exception NullPointerException If observer is null.
     */
    public synchronized void addGraphicsModeObserver(GraphicsModeObserver observer)
        throws NullPointerException {
        if(observer == null) {
            throw new NullPointerException("observer is null");
        }

        observers.add(observer);

        // The new observer gets the current state right away while the lock is held, so no change
        // can slip in between registering and this first call.
        observer.graphicsModeChanged(massPointState, springState, imageState);
    }

    /**
     * Changes the graphics mode and notifies all registered observers.
     *
     * @param massPointToggle Flag which indicates if the mass point rendering state must be toggled.
     * @param springToggle Flag which indicates if the spring rendering state must be toggled.
     * @param imageToggle Flag which indicates if the image rendering state must be toggled.
     */
    public synchronized void changeGraphicsMode(
        boolean massPointToggle, boolean springToggle, boolean imageToggle) {
        // Each flag toggles its state rather than setting it. Passing all false changes nothing
        // but still resends the current state to every observer.
        if(massPointToggle) {
            massPointState = !massPointState;
        }
        if(springToggle) {
            springState = !springState;
        }
        if(imageToggle) {
            imageState = !imageState;
        }

        // Iterates over a copy so an observer can register or deregister during its callback
        // without breaking the loop. Callbacks run with this object's lock held.
        Set observers = (new HashSet(this.observers));

        Iterator iterator = observers.iterator();
        while(iterator.hasNext()) {
            GraphicsModeObserver observer = (GraphicsModeObserver) iterator.next();
            observer.graphicsModeChanged(massPointState, springState, imageState);
        }
    }

    /**
     * Indicates if some object is "equal to" this GraphicsModeObservable. 
     * 
     * This object is considered equal to the other object if the set of registered observers are the same.
     *
     * @return true if the other object is "equal to" this GraphicsModeObservable, false otherwise.
     */
    public synchronized boolean equals(Object object) {
        // Equality depends only on the registered observers, not on the three states. hashCode
        // uses the same field, so equal objects hash alike.
        if(object == this) {
            return true;
        }
        if(!(object instanceof GraphicsModeObservable)) {
            return false;
        }
        return ((GraphicsModeObservable) object).observers.equals(observers);
    }

    /**
     * Returns a hash code value for this GraphicsModeObservable. 
     *
     * @return A hash code value for this GraphicsModeObservable
     */
    public synchronized int hashCode() {
        int hash = 17;
        hash = 37 * hash + observers.hashCode();
        return hash;
    }

    /**
     * Deregisters an observer so that it does not longer get notifications of changes in the graphics mode.
     *
     * @param observer The observer which is going to be deregistered.
     * @exception NullPointerException If observer is null.
     */
    public synchronized void removeGraphicsModeObserver(GraphicsModeObserver observer)
        throws NullPointerException {
        if(observer == null) {
            throw new NullPointerException("observer is null");
        }

        observers.remove(observer);
    }

    /**
     * Returns a string representation of this GraphicsModeObservable. 
     * 
     * This method is intended to be used only for debugging purposes, and the content and format of the returned string may vary. The returned string may be empty but may not be null.
     *
     * @return A string representation of this GraphicsModeObservable. 
     */
    public synchronized String toString() {
        return
            ("ch.ethz.graphics.martial_physics.graphics.GraphicsModeObservable") +
            ("[") +
            ("observerSet=") + (observers) +
            ("]");
    }

} // GraphicsModeObservable
