/*
 * Sensor packet carrying one integer bending reading with data type 2, filled by
 * PacketReceiveThread from the third int of each received array.
 */
package ch.ethz.graphics.martial_physics.input;

public final class BendingPacket extends AbstractPacket {

	public static final int DATA_TYPE = 2;
	private int bendθ;

	public BendingPacket( int bendθ, long timeStamp ) {
		super( DATA_TYPE, timeStamp );
		this.bendθ = bendθ;
	}

	public BendingPacket( int bendθ ) {
		this( bendθ, System.currentTimeMillis() );
	}

	public int getBendθ() {
		return bendθ;
	}

	public String toString() {
		return "ch.ethz.graphics.martial_physics.input.BendingPacket[" + "bend\u03b8=" + bendθ + "]";
	}
}
