/*
 * Pressure variance result with type code 3, holding the computed variance together with the
 * pressure packets it came from; MotionChunkObservable compares the value against its chunk
 * threshold.
 */
package ch.ethz.graphics.martial_physics.motion;

import java.util.List;

public final class PressureVariance extends AbstractVariance {

	public static final int VARIANCE_TYPE = 3;
	private double pressPVariance;

	public PressureVariance( double pressPVariance, List packetList ) throws NullPointerException {
		super( VARIANCE_TYPE, packetList );
		this.pressPVariance = pressPVariance;
	}

	public double getPressPVariance() {
		return pressPVariance;
	}

	public String toString() {
		return "ch.ethz.graphics.martial_physics.motion.PressureVariance[" + "pressPVariance=" + pressPVariance + "]";
	}
}
