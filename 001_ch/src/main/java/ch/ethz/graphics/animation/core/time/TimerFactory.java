/*
 * Picks the Timer from the "timer" entry of the "properties" resource: eventqueue, space or pulse;
 * any other value throws IllegalStateException.
 */
package ch.ethz.graphics.animation.core.time;

import ch.ethz.graphics.animation.core.MainManager;

public class TimerFactory {
	public static Timer instance() {
		String key = MainManager.RESOURCES.properties("properties")
				.getProperty("timer");

		if (key.equals("eventqueue")) {
			return new EventQueueTimer();
		} else if (key.equals("space")) {
			return new SpaceTimer();
		} else if (key.equals("pulse")) {
			return new PulseTimer();
		} else {
			throw new IllegalStateException("The property " + key
					+ " for the timersettings is unknown.");
		}
	}
}
