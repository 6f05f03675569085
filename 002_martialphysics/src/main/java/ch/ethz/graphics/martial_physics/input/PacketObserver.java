/*
 * Callback contract for receiving each packet a PacketObservable delivers.
 */
package ch.ethz.graphics.martial_physics.input;

public interface PacketObserver {
	public void packetArrived( AbstractPacket packet );
}
