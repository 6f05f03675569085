package ch.ethz.graphics.animation.core;

import static org.junit.Assert.*;

import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.core.time.TimerFactory;
import ch.ethz.graphics.animation.gui.MainPanel;
import ch.ethz.graphics.animation.gui.PreparationPanel;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * The switches of data/properties.ini, and the values that stop the start.
 */
public class PoliciesTest {
	private static final Properties PROPERTIES = MainManager.RESOURCES.properties("properties");

	/** Runs the code with the property set to the value, then restores the property. */
	private static void with(String key, String value, Runnable run) {
		String old = PROPERTIES.getProperty(key);
		PROPERTIES.setProperty(key, value);
		try {
			run.run();
		} finally {
			PROPERTIES.setProperty(key, old);
		}
	}

	/** Each cache policy starts and serves the same end chapter, also on a second read. */
	@Test
	public void everyCachePolicyServesTheSameChapter() {
		String[] first = new String[1];
		for (String policy : new String[] { "download", "demand", "tunnel" })
			with("cache", policy, () -> {
				Cache cache = new MainManager().getCache();
				for (int read = 0; read < 2; read++) {
					BBChapter chapter = cache.chapters("master", "animationendde").get("end");
					StringBuilder text = new StringBuilder();
					for (int i = 0; i < chapter.getElementCount(); i++)
						text.append(chapter.getText(i));
					if (first[0] == null)
						first[0] = text.toString();
					assertEquals(policy, first[0], text.toString());
				}
			});
	}

	/** Each theme, and a theme without stacks, builds the main panel. */
	@Test
	public void everyThemeBuildsTheMainPanel() {
		MainManager manager = Harness.start();
		for (String theme : new String[] { "default", "flat", "smooth" })
			for (String noStack : new String[] { "false", "true" })
				with("theme", theme, () -> with("noStack", noStack, () -> Harness.edt(() -> {
					MainPanel panel = new MainPanel(manager);
					panel.switchToPreparation();
					assertFalse(theme + noStack, View.find(panel, PreparationPanel.class).isEmpty());
				})));
	}

	/** With each timer an animation plays forward to its end. */
	@Test
	public void everyTimerPlaysAnAnimationForward() throws Exception {
		MainManager manager = Harness.start();
		for (String timer : new String[] { "eventqueue", "space", "pulse" }) {
			CountDownLatch fired = new CountDownLatch(1);
			Action action = new Action(200) {
				protected void fire(Context context) { fired.countDown(); }
				protected void unfire(Context context) {}
			};
			Animator[] animator = new Animator[1];
			with("timer", timer, () -> Harness.edt(() -> {
				MainPanel panel = new MainPanel(manager);
				panel.switchToAnimation(new AnimationList(action));
				animator[0] = panel.getAnimationPanel().getAnimator();
				animator[0].forward();
			}));
			assertTrue(timer, fired.await(5, TimeUnit.SECONDS));
			Harness.edt(() -> animator[0].stop());
		}
	}

	/** An unknown cache or timer value, or a default language that is not listed, stops the start. */
	@Test
	public void unknownValuesStopTheStart() {
		with("cache", "always", () -> assertThrows(IllegalStateException.class, MainManager::new));
		with("timer", "clock", () -> assertThrows(IllegalStateException.class, TimerFactory::instance));
		with("language", "test/unknown_default.ini", () -> assertThrows(IllegalArgumentException.class, MainManager::new));
	}
}
