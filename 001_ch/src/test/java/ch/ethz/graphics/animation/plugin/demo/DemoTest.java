/*
 * Runs the Demo module through the harness. It checks that playing it sends time backward once,
 * leaves ten stop points and shows the German description texts. Its first three check boxes must
 * set the ready state and the ready text, with errors listed before warnings and warnings before
 * messages.
 */
package ch.ethz.graphics.animation.plugin.demo;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.event.AnimatorAdapter;
import ch.ethz.graphics.animation.module.Module.ReadyState;

public class DemoTest {
	private final Demo demo = Harness.module(Demo.class);

	/** Start plays the eight parts: the text part's chapters are shown, the time part's ping-pong sends time back. */
	@Test
	public void playsEightPartsWithTheirTexts() throws Exception {
		// The settings are built on the event thread before the listener is added and the module
		// is played.
		Harness.edt(() -> demo.getPreferences());
		Animator animator = Harness.panel.getAnimationPanel().getAnimator();
		List<String> events = new ArrayList<String>();
		// Only backward events are recorded, so the expected list holds exactly one entry from the
		// ping-pong of the time part.
		animator.addAnimatorListener(new AnimatorAdapter() {
			@Override
			public void backwarded(Animator animator) { events.add("backward"); }
		});
		Harness.play(demo);
		Harness.edt(() -> animator.stop());

		assertEquals("ping-pong is ticked by default", "[backward]", events.toString());
		// one stop after each of the eight info boxes, plus the stops of the component and time parts
		assertEquals(10, animator.listStopPoints().length);
		// The texts come from the language that is loaded, which here gives the German title.
		String description = View.description();
		assertTrue(description, description.startsWith("Demo der Animationsbibliothek"));
		assertTrue("key1 to key5 follow", description.contains("Texte in Formen:") && description.contains("Sprache: Die Texte stammen"));
	}

	/** The boxes set the report: error over warning over messages; nothing ticked gives the ok text. */
	@Test
	public void boxesSetTheReadyState() {
		Language language = Harness.manager.getLanguageManager().getLanguage();
		// In tick's order the boxes are message, warning, error: ticking only the first gives
		// READY with a message, and ticking the last two gives ERROR.
		List<JCheckBox> boxes = View.find(demo.getPreferences(), JCheckBox.class);
		String message = language.get("1", "demo.message"), warning = language.get("1", "demo.warning"),
				error = language.get("1", "demo.error");

		tick(boxes, true, false, false);
		assertEquals(ReadyState.READY, demo.getReadyState());
		// Each group has a heading and numbered lines, and groups are separated by a blank line.
		assertEquals("Hinweise:\n1. " + message, demo.getReadyText());

		tick(boxes, false, true, true);
		assertEquals(ReadyState.ERROR, demo.getReadyState());
		assertEquals("Fehler:\n1. " + error + "\n\nWarnungen:\n1. " + warning, demo.getReadyText());

		tick(boxes, true, true, false);
		assertEquals(ReadyState.WARNING, demo.getReadyState());
		assertEquals("Warnungen:\n1. " + warning + "\n\nHinweise:\n1. " + message, demo.getReadyText());

		tick(boxes, false, false, false);
		assertEquals(ReadyState.READY, demo.getReadyState());
		// With nothing ticked, the text is global.ready.ok formatted with the Ok button's text.
		assertEquals(language.printf("master", "global.ready.ok", language.get("master", "global.frames.start.ok.text")),
				demo.getReadyText());
	}

	private static void tick(List<JCheckBox> boxes, boolean... selected) {
		Harness.edt(() -> {
			// Only the first three boxes are set, so tick needs at least three values and three
			// boxes.
			for (int i = 0; i < 3; i++)
				boxes.get(i).setSelected(selected[i]);
		});
	}
}
