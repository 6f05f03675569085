/*
 * Callback contract for receiving each newly computed variance with its packet window.
 */
package ch.ethz.graphics.martial_physics.motion;

public interface VarianceObserver {
	public void varianceUpdated( AbstractVariance variance );
}
