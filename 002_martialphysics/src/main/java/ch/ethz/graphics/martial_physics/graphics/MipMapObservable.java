/*
 * Loads one MipMap per given file name at construction, then steps to the next one in file order
 * each time enough motion chunks have been reported, and pushes the newly selected MipMap to
 * registered MipMapObservers. It subscribes to a MotionChunkObservable in the constructor and
 * unsubscribes in dispose, so motionChunkCreated calls come from that source. The chunk counter,
 * the current MipMap and the single list iterator are shared state guarded by the instance lock.
 * Once the iterator is exhausted, the last MipMap stays current and later chunks only increment
 * the counter.
 */
package ch.ethz.graphics.martial_physics.graphics;

import ch.ethz.graphics.martial_physics.motion.MotionChunk;
import ch.ethz.graphics.martial_physics.motion.MotionChunkObservable;
import ch.ethz.graphics.martial_physics.motion.MotionChunkObserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class MipMapObservable implements MotionChunkObserver {

	/**
	 * Passed as the second argument to each MipMap constructor.
	 */
	private static final int MIP_MAP_SIZE = 13;
	/**
	 * Number of chunks needed before a switch. With 3, the first switch happens on the third
	 * chunk; the counter then resets to 0, so every third chunk after that switches again while
	 * MipMaps remain.
	 */
	private static final int CHUNKS_PER_MIP_MAP = 3;

	private int chunkCount = 0;
	private MotionChunkObservable motionChunkObservable;

	private Set observerSet = new HashSet();

	private MipMap currentMipMap;
	private List mipMapList;
	private Iterator mipMapIterator;

	/**
	 * Files are parsed eagerly in array order, and an IOException from any MipMap aborts
	 * construction before the chunk source registration at the end. With an empty array,
	 * currentMipMap stays null, and that null is what new observers receive first.
	 */
	public MipMapObservable( MotionChunkObservable observable, String[] fileNames ) throws IOException, NullPointerException {
		mipMapList = new ArrayList();
		if ( observable == null ) {
			throw new NullPointerException( "observable is null" );
		}
		if ( fileNames == null ) {
			throw new NullPointerException( "fileNames is null" );
		}
		this.motionChunkObservable = observable;

		// parse
		for ( int i = 0; i < fileNames.length; i++ ) {
			mipMapList.add( new MipMap( fileNames[i], MIP_MAP_SIZE ) );
		}
		// The list is not modified after this point, which the iterator relies on for every later
		// next call.
		mipMapIterator = mipMapList.iterator();

		// current
		if ( mipMapIterator.hasNext() ) {
			currentMipMap = ( MipMap ) mipMapIterator.next();
		}

		// register with chunk callback
		motionChunkObservable.addMotionChunkObserver( this );
	}

	/**
	 * The new observer is told the current MipMap at once, so it does not wait for the next
	 * switch; this callback runs while holding this object's lock.
	 */
	public synchronized void addMipMapObserver( MipMapObserver observer ) throws NullPointerException {
		if ( observer == null ) {
			throw new NullPointerException( "observer is null" );
		}
		observerSet.add( observer );

		// initial notifier
		observer.mipMapChanged( currentMipMap );
	}

	/**
	 * Detaches only from the chunk source; MipMap observers stay registered and the current MipMap
	 * is kept.
	 */
	public void dispose() {
		this.motionChunkObservable.removeMotionChunkObserver( this );
	}

	/**
	 * Two instances are equal when their observer sets and MipMap lists are equal; the chunk count
	 * and iterator position are ignored.
	 */
	public synchronized boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}

		if ( !( obj instanceof MipMapObservable ) ) {
			return false;
		}

		MipMapObservable mipMapObservable = ( MipMapObservable ) obj;

		return mipMapObservable.observerSet.equals( observerSet ) && mipMapObservable.mipMapList.equals( mipMapList );
	}

	public synchronized int hashCode() {
		int hash = 17;

		hash = 37 * hash + observerSet.hashCode();
		hash = 37 * hash + mipMapList.hashCode();
		return hash;
	}

	public synchronized void motionChunkCreated( MotionChunk motionChunk ) {
		this.chunkCount++;

		// A switch needs both enough chunks and a remaining MipMap. When the list is exhausted,
		// chunkCount is not reset and keeps growing.
		if ( 
				this.chunkCount >= CHUNKS_PER_MIP_MAP && 
				mipMapIterator.hasNext() 
		) {
			// next
			currentMipMap = ( MipMap ) mipMapIterator.next();

			// notify
			notifyMipMapObservers( this.currentMipMap );

			// reset
			this.chunkCount = 0;
		}
	}

	public synchronized void removeMipMapObserver( MipMapObserver observer ) throws NullPointerException {
		if ( observer == null ) {
			throw new NullPointerException( "observer is null" );
		}
		observerSet.remove( observer );
	}

	public synchronized String toString() {
		return "ch.ethz.graphics.martial_physics.graphics.MipMapObservable[" + "observerSet=" + observerSet + "mipMapList=" + mipMapList + "]";
	}

	/**
	 * Iterates a copy, so an observer that adds or removes observers inside mipMapChanged does not
	 * disturb this loop. It is only called from motionChunkCreated, under the lock.
	 */
	private void notifyMipMapObservers( MipMap mipMap ) {
		Set observerSetCloned = new HashSet( observerSet );

		for ( Iterator observerIter = observerSetCloned.iterator(); observerIter.hasNext(); ) {
			MipMapObserver observer = ( MipMapObserver ) observerIter.next();
			observer.mipMapChanged( mipMap );
		}
	}
}
