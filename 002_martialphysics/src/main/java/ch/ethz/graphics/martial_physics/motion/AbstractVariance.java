/*
 * Base for a variance result that carries a type code and a private copy of the packets it was
 * computed from. The constructor and getPacketList both copy the list, so callers can neither
 * change the stored list nor see later changes to the source list. Equality and hashing use the
 * type and the packet list.
 */
package ch.ethz.graphics.martial_physics.motion;

import ch.ethz.graphics.martial_physics.input.AbstractPacket;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractVariance {

	private int varianceType;
	private LinkedList packetList;

	protected AbstractVariance( int varianceType, List packetList ) throws NullPointerException {
		if ( packetList == null ) {
			throw new NullPointerException( "packetList is null" );
		}
		this.varianceType = varianceType;
		this.packetList = new LinkedList( packetList );
	}

	public final boolean equals( Object object ) {
		if ( object == this ) {
			return true;
		}

		if ( !( object instanceof AbstractVariance ) ) {
			return false;
		}

		AbstractVariance otherVariance = ( AbstractVariance ) object;

		return otherVariance.varianceType == this.varianceType && otherVariance.packetList.equals( this.packetList );
	}

	/**
	 * getFirst and getLast throw NoSuchElementException when the variance was built from an empty
	 * list.
	 */
	public final AbstractPacket getPacketFirst() {
		return ( AbstractPacket ) packetList.getFirst();
	}
	public final AbstractPacket getPacketLast() {
		return ( AbstractPacket ) packetList.getLast();
	}
	public final LinkedList getPacketList() {
		return new LinkedList( packetList );
	}
	public final int getVarianceType() {
		return this.varianceType;
	}

	public final int hashCode() {
		int hash = 17;

		hash = 37 * hash + varianceType;
		hash = 37 * hash + packetList.hashCode();
		return hash;
	}

	public abstract String toString();
}
