/*
 * Accumulates the packets of pressure variances into a set ordered by packet time and tracks the
 * earliest and latest of them. MotionChunkObservable creates one per chunk and calls expand for
 * each variance while the chunk is open. Consecutive variance windows overlap, and the TreeSet
 * merges repeats because packets with equal timestamp and type compare as 0.
 */
package ch.ethz.graphics.martial_physics.motion;

import ch.ethz.graphics.martial_physics.input.PressurePacket;

import java.util.TreeSet;

public final class MotionChunk {

	private TreeSet pressPacketSet = new TreeSet();

	private PressurePacket pressPacketFirst;
	private PressurePacket pressPacketLast;

	public MotionChunk() {
		// With an empty set nothing is assigned, so first and last stay null until the first
		// expand adds packets.
		updateFirstAndLast();
	}

	public synchronized boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}

		if ( !( obj instanceof MotionChunk ) ) {
			return false;
		}

		MotionChunk motionChunk = ( MotionChunk ) obj;

		return motionChunk.pressPacketSet.equals( pressPacketSet );
	}

	/**
	 * Variances of other types are ignored; after adding, first and last are recomputed from the
	 * sorted set.
	 */
	public synchronized void expand( AbstractVariance variance ) {
		switch ( variance.getVarianceType() ) {
			case PressureVariance.VARIANCE_TYPE:
				// expand
				this.pressPacketSet.addAll( variance.getPacketList() );

				// update
				updateFirstAndLast();
				break;
			default:
				break;
		}
	}
	public synchronized PressurePacket getPressPacketFirst() {
		return pressPacketFirst;
	}

	public synchronized PressurePacket getPressPacketLast() {
		return pressPacketLast;
	}

	public synchronized TreeSet getPressPacketSet() {
		// Returns a copy, so callers cannot alter the chunk's set.
		return new TreeSet( pressPacketSet );
	}

	public synchronized int hashCode() {
		int hash = 17;

		hash = 37 * hash + pressPacketSet.hashCode();
		return hash;
	}

	public synchronized String toString() {
		return "ch.ethz.graphics.martial_physics.motion.MotionChunk[" + "pressPacketFirst=" + pressPacketFirst + "," + "pressPacketLast=" + pressPacketLast + "," + "]";
	}

	private void updateFirstAndLast() {
		if ( this.pressPacketSet.size() > 0 ) {
			this.pressPacketFirst = ( PressurePacket ) this.pressPacketSet.first();
			this.pressPacketLast = ( PressurePacket ) this.pressPacketSet.last();
		}
	}
}
