/*
 * Splits the pressure variance stream into motion chunks. A chunk opens when the variance reaches
 * a threshold, collects each variance's packets while it stays at or above that threshold, and is
 * handed to MotionChunkObservers once a variance falls below it. It registers with a
 * VarianceObservable in the constructor and unregisters in dispose. The current chunk and the open
 * flag persist between varianceUpdated calls, all under the instance lock.
 */
package ch.ethz.graphics.martial_physics.motion;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class MotionChunkObservable implements VarianceObserver {

	/**
	 * A pressure variance at or above 10.0 keeps a chunk open; the value is a float literal
	 * widened to double.
	 */
	private static final double CHUNK_PRESSURE_VARIANCE_THRESHOLD = 10.0f;

	private Set observerSet = new HashSet();
	private MotionChunk motionChunk = null;
	private boolean chunkOpen = false;

	private VarianceObservable varianceObservable;

	public MotionChunkObservable( VarianceObservable observable ) throws NullPointerException {

		if ( observable == null ) {
			throw new NullPointerException( "observable is null" );
		}
		this.varianceObservable = observable;
		this.varianceObservable.addVarianceObserver( this );
	}

	public synchronized void addMotionChunkObserver( MotionChunkObserver observer ) throws NullPointerException {
		if ( observer == null ) {
			throw new NullPointerException( "observer is null" );
		}
		observerSet.add( observer );
	}

	public void dispose() {
		this.varianceObservable.removeVarianceObserver( this );
	}

	public synchronized boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}

		if ( !( obj instanceof MotionChunkObservable ) ) {
			return false;
		}

		MotionChunkObservable motionChunkObservable = ( MotionChunkObservable ) obj;

		return motionChunkObservable.observerSet.equals( observerSet ) && ( motionChunkObservable.motionChunk == null ? motionChunk == null : motionChunkObservable.motionChunk.equals( motionChunk ) );
	}

	/**
	 * Called under the lock from varianceUpdated. Observers get the chunk object itself, which
	 * they keep after this field is cleared.
	 */
	private void notifyMotionChunkObservers() {
		Set observerSetCloned = new HashSet( observerSet );

		for ( Iterator observerIter = observerSetCloned.iterator(); observerIter.hasNext(); ) {
			MotionChunkObserver observer = ( MotionChunkObserver ) observerIter.next();
			observer.motionChunkCreated( motionChunk );
		}
	}

	public synchronized int hashCode() {
		int hash = 17;

		hash = 37 * hash + observerSet.hashCode();
		hash = 37 * hash + ( motionChunk == null ? 0 : motionChunk.hashCode() );
		return hash;
	}

	public synchronized void removeMotionChunkObserver( MotionChunkObserver observer ) throws NullPointerException {
		if ( observer == null ) {
			throw new NullPointerException( "observer is null" );
		}
		observerSet.remove( observer );
	}

	public synchronized String toString() {
		return "ch.ethz.graphics.martial_physics.motion.MotionChunkObservable[" + "observerSet=" + observerSet + "," + "motionChunk=" + motionChunk + "]";
	}

	public synchronized void varianceUpdated( AbstractVariance variance ) {

		switch ( variance.getVarianceType() ) {
			case PressureVariance.VARIANCE_TYPE:
				if ( ( ( PressureVariance ) variance ).getPressPVariance() >= CHUNK_PRESSURE_VARIANCE_THRESHOLD ) {
					// Only the first above-threshold variance starts a new chunk; later ones
					// extend it.
					if ( !chunkOpen ) {
						motionChunk = new MotionChunk();
						chunkOpen = true;
					}
				} else {
					// A below-threshold variance closes the chunk, and its packets are not added.
					chunkOpen = false;
				}
				break;
			default:
				break;
		}

		// The opening variance's packets are added too, so a chunk includes the whole window that
		// crossed the threshold. A non-pressure variance leaves the flag unchanged, and expand
		// ignores it.
		if ( chunkOpen ) {
			motionChunk.expand( variance );
		}
		// For variances 4, 12, 15, 3: a chunk is created at 12, expanded at 12 and 15, sent to
		// observers at 3, and then cleared, so a following 4 sends nothing.
		if ( motionChunk != null && !chunkOpen ) {
			notifyMotionChunkObservers();
			motionChunk = null;
		}
	}
}
