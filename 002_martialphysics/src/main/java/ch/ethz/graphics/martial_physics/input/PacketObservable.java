/*
 * Fans out each delivered packet to every registered PacketObserver; PacketReceiveThread calls
 * deliverPacket and VarianceObservable registers as an observer. Registration, removal and
 * delivery share one lock, so a delivery runs all observer callbacks while holding it, and
 * registration changes wait until it finishes.
 */
package ch.ethz.graphics.martial_physics.input;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class PacketObservable {

	private Set observerSet = new HashSet();

	public synchronized void addPacketObserver( PacketObserver observer ) throws NullPointerException {
		if ( observer == null ) {
			throw new NullPointerException( "observer is null" );
		}
		// HashSet ignores duplicates, so an observer registered twice still receives each packet
		// once.
		observerSet.add( observer );
	}

	public synchronized void deliverPacket( AbstractPacket packet ) {
		// The set is copied first, so an observer that registers or unregisters during its
		// callback does not disturb this loop; such a change takes effect from the next packet.
		Set observerSetCloned = new HashSet( observerSet );

		for ( Iterator observerIter = observerSetCloned.iterator(); observerIter.hasNext(); ) {
			PacketObserver observer = ( PacketObserver ) observerIter.next();
			observer.packetArrived( packet );
		}
	}
	public synchronized boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}

		if ( !( obj instanceof PacketObservable ) ) {
			return false;
		}

		PacketObservable packetObservable = ( PacketObservable ) obj;

		return packetObservable.observerSet.equals( observerSet );
	}

	public synchronized int hashCode() {
		int hash = 17;

		hash = 37 * hash + observerSet.hashCode();
		return hash;
	}

	public synchronized void removePacketObserver( PacketObserver observer ) throws NullPointerException {
		if ( observer == null ) {
			throw new NullPointerException( "observer is null" );
		}
		observerSet.remove( observer );
	}

	public synchronized String toString() {
		return "ch.ethz.graphics.martial_physics.input.PacketObservable[" + "observerSet=" + observerSet + "]";
	}
}
