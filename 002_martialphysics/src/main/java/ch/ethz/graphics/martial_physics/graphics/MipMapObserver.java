/*
 * Callback contract for receiving the MipMap that MipMapObservable has just made current.
 */
package ch.ethz.graphics.martial_physics.graphics;

public interface MipMapObserver {
	public void mipMapChanged( MipMap mipMap );
}
