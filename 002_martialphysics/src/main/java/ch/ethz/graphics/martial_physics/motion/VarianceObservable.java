/*
 * Keeps a sliding window of at most ten incoming pressure packets and, on each arrival, computes
 * the population variance of their readings and sends it with the window to VarianceObservers. It
 * registers with a PacketObservable in the constructor and unregisters in dispose, and packets of
 * other types are ignored. The window list is shared state guarded by the instance lock, and
 * observers run inside that lock on the delivering thread.
 */
package ch.ethz.graphics.martial_physics.motion;

import ch.ethz.graphics.martial_physics.input.AbstractPacket;
import ch.ethz.graphics.martial_physics.input.PacketObservable;
import ch.ethz.graphics.martial_physics.input.PacketObserver;
import ch.ethz.graphics.martial_physics.input.PressurePacket;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

/**
 * Offers a callback delivering the variance of the most recently received pressure packets. 
 * 
 */
public final class VarianceObservable implements PacketObserver {

	/**
	 * Window size: once it is exceeded, the oldest packet is dropped, so the first nine variances
	 * use fewer than ten packets.
	 */
	private static final int MAX_PACKET_COUNT = 10;
	private LinkedList pressPacketList = new LinkedList();
	private Set observerSet = new HashSet();
	private PacketObservable packetObservable;

	public VarianceObservable( PacketObservable observable ) throws NullPointerException {
		if ( observable == null ) {
			throw new NullPointerException( "observable is null" );
		}
		this.packetObservable = observable;
		this.packetObservable.addPacketObserver( this );
	}

	public synchronized void addVarianceObserver( VarianceObserver observer ) throws NullPointerException {
		if ( observer == null ) {
			throw new NullPointerException( "observer is null" );
		}
		observerSet.add( observer );
	}

	/**
	 * Population variance, dividing the sum of squared deviations by N, not N-1. For pressures 2,
	 * 4, 6: mean 4, squared deviations 4, 0, 4, variance 8/3 ≈ 2.67. A single packet gives 0. It
	 * needs a non-empty list, which packetArrived provides.
	 */
	private PressureVariance computeVariance() {
		// compute mean
		double meanV = 0.0f;

		for ( Iterator pressPacketIter = pressPacketList.iterator(); pressPacketIter.hasNext(); ) {
			meanV += ( ( PressurePacket ) pressPacketIter.next() ).getPressP();
		}
		int N = pressPacketList.size();
		meanV = meanV / N;

		// compute variance
		double varianceV = 0.0f;

		for ( Iterator pressPacketIter = pressPacketList.iterator(); pressPacketIter.hasNext(); ) {
			varianceV += Math.pow( ( ( PressurePacket ) pressPacketIter.next() ).getPressP() - meanV, 2 );
		}
		// The window is passed to PressureVariance, whose base constructor copies it, so later
		// sliding does not alter results already sent.
		varianceV = varianceV / N;

		// PressureVariance
		return new PressureVariance( varianceV, pressPacketList );
	}

	public void dispose() {
		this.packetObservable.removePacketObserver( this );
	}

	public synchronized boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}

		if ( !( obj instanceof VarianceObservable ) ) {
			return false;
		}

		VarianceObservable varianceObservable = ( VarianceObservable ) obj;

		return varianceObservable.observerSet.equals( observerSet ) && varianceObservable.pressPacketList.equals( pressPacketList );
	}

	public synchronized int hashCode() {
		int hash = 17;

		hash = 37 * hash + observerSet.hashCode();
		hash = 37 * hash + pressPacketList.hashCode();
		return hash;
	}

	public synchronized void packetArrived( AbstractPacket packet ) {
		switch ( packet.getDataType() ) {
			case PressurePacket.DATA_TYPE:
				// Packets are appended in arrival order, not sorted by timestamp.
				this.pressPacketList.add( packet );
				// keep only the most recent packets
				if ( this.pressPacketList.size() > MAX_PACKET_COUNT ) {
					this.pressPacketList.removeFirst();
				}
				if ( this.pressPacketList.size() > 0 ) {
					// Every pressure packet triggers one notification, even before the window is
					// full.
					notifyVarianceObservers( computeVariance() );
				}
				break;
			default:
				break;
		}
	}

	public synchronized void removeVarianceObserver( VarianceObserver observer ) throws NullPointerException {
		if ( observer == null ) {
			throw new NullPointerException( "observer is null" );
		}
		observerSet.remove( observer );
	}

	public synchronized String toString() {
		return "ch.ethz.graphics.martial_physics.motion.VarianceObservable[" + "observerSet=" + observerSet + "," + "pressPacketList=" + pressPacketList + "]";
	}

	/**
	 * Iterates a copy, so observers may register or unregister during varianceUpdated without
	 * disturbing this loop.
	 */
	private void notifyVarianceObservers( AbstractVariance variance ) {
		Set observerSetCloned = new HashSet( observerSet );

		for ( Iterator observerIter = observerSetCloned.iterator(); observerIter.hasNext(); ) {
			VarianceObserver observer = ( VarianceObserver ) observerIter.next();
			observer.varianceUpdated( variance );
		}
	}
}
