/*
 * Base for timestamped sensor packets, identified by a numeric data type and a millisecond
 * timestamp. Ordering, equality and hashing are final and use only these two fields, so two
 * packets with the same type and timestamp are equal and compare as 0 whatever their payload.
 */
package ch.ethz.graphics.martial_physics.input;

import java.io.Serializable;

public abstract class AbstractPacket implements Serializable, Comparable {

	private int dataType;
	private long timeStamp;

	protected AbstractPacket( int dataType, long timeStamp ) {
		this.dataType = dataType;
		this.timeStamp = timeStamp;
	}

	/**
	 * The timestamp is taken from System.currentTimeMillis at construction.
	 */
	protected AbstractPacket( int dataType ) {
		this( dataType, System.currentTimeMillis() );
	}

	public final int compareTo( Object obj ) throws ClassCastException {
		AbstractPacket abstractPacket = ( AbstractPacket ) obj;

		// Orders by timestamp first, with the long difference cast to int; for example, times 1000
		// and 1005 give -5.
		int result = ( int ) ( this.timeStamp - abstractPacket.timeStamp );

		if ( result != 0 ) {
			return result;
		}

		// Ties are broken by data type, so packets sharing a timestamp sort as acceleration (1),
		// bending (2), then pressure (3).
		result = this.dataType - abstractPacket.dataType;

		if ( result != 0 ) {
			return result;
		}

		return 0;
	}

	public final boolean equals( Object obj ) {
		if ( obj == this ) {
			return true;
		}

		if ( !( obj instanceof AbstractPacket ) ) {
			return false;
		}

		AbstractPacket abstractPacket = ( AbstractPacket ) obj;

		return  
		abstractPacket.dataType == this.dataType && 
		abstractPacket.timeStamp == this.timeStamp;
	}

	public final int getDataType() {
		return dataType;
	}

	public final long getTimeStamp() {
		return timeStamp;
	}

	public final int hashCode() {
		int hash = 17;

		hash = 37 * hash + dataType;
		hash = 37 * hash + ( int ) ( timeStamp ^ ( timeStamp >>> 32 ) );
		return hash;
	}

	public abstract String toString();
}
