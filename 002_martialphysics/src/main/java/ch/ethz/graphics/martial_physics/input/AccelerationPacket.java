/*
 * Sensor packet carrying two integer acceleration readings, accU and accV, with data type 1.
 * PacketReceiveThread fills them from the first two ints of each received array.
 */
package ch.ethz.graphics.martial_physics.input;

public final class AccelerationPacket extends AbstractPacket {

	public static final int DATA_TYPE = 1;
	private int accU;
	private int accV;

	public AccelerationPacket( int accU, int accV, long timeStamp ) {
		super( DATA_TYPE, timeStamp );
		this.accU = accU;
		this.accV = accV;
	}

	public AccelerationPacket( int accU, int accV ) {
		this( accU, accV, System.currentTimeMillis() );
	}

	public int getAccU() {
		return accU;
	}

	public int getAccV() {
		return accV;
	}

	public String toString() {
		return "ch.ethz.graphics.martial_physics.input.AccelerationPacket[" + "accU=" + accU + "," + "accV=" + accV + "]";
	}
}
