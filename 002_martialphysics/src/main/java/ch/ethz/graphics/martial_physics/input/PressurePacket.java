/*
 * Sensor packet carrying one integer pressure reading with data type 3, filled from the fourth int
 * of each received array. VarianceObservable keeps only packets of this type.
 */
package ch.ethz.graphics.martial_physics.input;

public final class PressurePacket extends AbstractPacket {

	public static final int DATA_TYPE = 3;

	private int pressP;

	public PressurePacket( int pressP, long timeStamp ) {
		super( DATA_TYPE, timeStamp );
		this.pressP = pressP;
	}

	public PressurePacket( int pressP ) {
		this( pressP, System.currentTimeMillis() );
	}

	public int getPressP() {
		return pressP;
	}

	public String toString() {
		return "ch.ethz.graphics.martial_physics.input.PressurePacket[" + "pressP=" + pressP + "]";
	}
}
