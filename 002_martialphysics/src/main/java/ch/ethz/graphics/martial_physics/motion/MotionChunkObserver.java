/*
 * Callback contract for receiving each completed motion chunk.
 */
package ch.ethz.graphics.martial_physics.motion;

public interface MotionChunkObserver {
	public void motionChunkCreated( MotionChunk motionChunk );
}
