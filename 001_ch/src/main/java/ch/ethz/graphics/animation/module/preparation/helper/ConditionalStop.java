package ch.ethz.graphics.animation.module.preparation.helper;

import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.compile.CompileStop;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class handles conditional stops.
 * 
 */
public class ConditionalStop {

	/**
	 * Maps each key to its remaining number of stops. A key is present only while its count is at
	 * least 1.
	 */
	private Map<String, Integer> stops = new Hashtable<String, Integer>();

	/**
	 * Create a conditional stop object.
	 */
	public ConditionalStop() {
		// Nothing to do

	}

	/**
	 * Allow a given stop multiple times.
	 * 
	 * @param key
	 *            The condition key.
	 * @param count
	 *            Number of times.
	 */
	public void allow(String key, int count) {
		if (count < 0)
			throw new IllegalArgumentException("count must be greater or equal to 0");
		if (key == null)
			throw new IllegalArgumentException("Key must not be null");
		// Zero removes the key, so stop(key) returns null afterwards. Any count replaces the
		// earlier one rather than adding to it.
		if (count == 0) {
			stops.remove(key);
		} else {
			stops.put(key, count);
		}
	}

	/**
	 * Create a stop action.
	 * 
	 * @param key
	 *            The condition key.
	 * @param when
	 *            When to stop.
	 * @return The animation.
	 */
	public Animation stop(String key, int when) {
		Integer value = stops.get(key);
		if (value == null)
			return null;
		// Each call uses up one allowance. For example, allow(k, 2) yields two CompileStops and
		// then null.
		if (value == 1) {
			stops.remove(key);
		} else {
			stops.put(key, value - 1);
		}
		return new CompileStop(when);
	}

}
