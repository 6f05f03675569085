/*
 * Starts AnimatorApplication.main with dash-prefixed overrides, then checks the shared properties
 * and waits for a 700 by 500 window with the overridden title.
 */
package ch.ethz.graphics.animation.core;

import static org.junit.Assert.*;

import java.awt.Frame;
import java.util.Properties;

import org.junit.Test;

public class AnimatorApplicationTest {
	/** Start with overrides: only keys of data/properties.ini change, a trailing key without value changes nothing. */
	@Test
	public void startsWithOverriddenProperties() throws Exception {
		Properties file = new Properties();
		// The shipped file gives the expected theme, since the trailing -theme without a value
		// must leave it unchanged.
		file.load(getClass().getClassLoader().getResourceAsStream("data/properties.ini"));
		AnimatorApplication.main(new String[] { "-title", "Overridden", "-unknown", "x", "-cache", "download", "-theme" });

		Properties properties = MainManager.RESOURCES.properties("properties");
		assertEquals("Overridden", properties.getProperty("title"));
		assertEquals("download", properties.getProperty("cache"));
		assertEquals(file.getProperty("theme"), properties.getProperty("theme"));
		assertNull(properties.getProperty("unknown"));

		Frame frame = null;
		// Waits up to 300 rounds of 100 ms for a showing frame whose title is the overridden one.
		for (int i = 0; i < 300 && frame == null; i++) {
			Thread.sleep(100);
			for (Frame candidate : Frame.getFrames())
				if (candidate.isShowing() && "Overridden".equals(candidate.getTitle()))
					frame = candidate;
		}
		assertNotNull("the main window opens", frame);
		assertEquals(700, frame.getWidth());
		assertEquals(500, frame.getHeight());
	}
}
