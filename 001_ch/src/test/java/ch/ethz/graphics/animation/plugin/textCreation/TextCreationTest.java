/*
 * Checks the text-creation module. A typed cyclic text is played, and the description and both
 * text panes of the final frame are read. A sequence of settings is walked through the ready rules
 * with their exact warning and error texts. A separately plugged module is given parameters to see
 * which settings they select. set and radio locate widgets and texts under the module key "2".
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import static org.junit.Assert.*;

import java.applet.Applet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.JRadioButton;
import javax.swing.JTextPane;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.AnimatablePanel;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module.ReadyState;

public class TextCreationTest {
	private final TextCreation module = Harness.module(TextCreation.class);
	private final Language language = Harness.manager.getLanguageManager().getLanguage();

	/** The typed text abcabc...abc (51 characters), order 2: entropy 0, the synthesis continues the cycle. */
	@Test
	public void cycleHasEntropyZeroAndIsContinued() throws Exception {
		// 17 NUL characters, each replaced by abc, give abc repeated 17 times, which is 51
		// characters.
		String abc = new String(new char[17]).replace("\0", "abc");
		set(2, 5, 5, 5, 30, abc, false);
		assertEquals(ReadyState.READY, module.getReadyState());

		Animator animator = Harness.play(module);
		assertEquals(animator.getDuration(), animator.getCurrent());
		String description = View.description();
		assertTrue(description, description.contains("Textes beträgt 0 Bit pro Symbol"));
		assertTrue("ends with the end text", description.trim().endsWith("zur Modulauswahl zurückkehren."));

		List<String> shown = new ArrayList<String>();
		for (JEditorPane pane : View.find(View.find(Harness.panel.getAnimationPanel(), AnimatablePanel.class).get(0), JEditorPane.class))
		{
			assertTrue("laid out after the jump to the end", pane.getWidth() > 0 && pane.getHeight() > 0);
			shown.add(pane.getText());
		}
		assertEquals(2, shown.size());
		assertTrue("the original is shown", shown.remove(abc));
		String created = shown.get(0);
		// The created text must reach the full-synthesis length of 30 and be a substring of abc
		// repeated twice, so it continues the cycle from some point.
		assertTrue(created, created.length() >= 30 && (abc + abc).contains(created));
	}

	/** updateReady: large values warn, show above full and too short a typed text are errors. */
	@Test
	public void readyRules() {
		set(6, 101, 5, 5, 5, null, false);
		// Order 6 and count 101 each pass a limit and give two numbered warnings; the messages
		// name 5 and 100.
		assertEquals(ReadyState.WARNING, module.getReadyState());
		assertEquals("Warnungen:\n1. " + language.printf("2", "plugin.ready.order", 5) + "\n2. "
				+ language.printf("2", "plugin.ready.count", 100), module.getReadyText());
		assertTrue(module.getReadyText().contains("über 5"));

		set(2, 5, 101, 101, 1001, null, false);
		assertEquals(ReadyState.WARNING, module.getReadyState());
		// The text has one header line and one line per entry, so the line count minus one gives
		// three warnings.
		assertEquals(3, module.getReadyText().split("\n").length - 1);

		set(2, 5, 5, 10, 5, null, false);
		// A show value of 10 above the full value of 5 gives the synthesis-ratio error alone.
		assertEquals(ReadyState.ERROR, module.getReadyState());
		assertEquals("Fehler:\n1. " + language.get("2", "plugin.ready.synthese.ratio"), module.getReadyText());

		set(2, 5, 5, 5, 5, "ab", false);
		// ab is below the minimum of 3 characters.
		assertEquals(ReadyState.ERROR, module.getReadyState());
		assertEquals("Fehler:\n1. " + language.printf("2", "plugin.ready.length.character", 3), module.getReadyText());
		assertTrue(module.getReadyText().contains("mindestens 3 Zeichen"));

		set(2, 5, 5, 5, 5, "abc", false);
		// abc meets the minimum but still draws the small-text warning.
		assertEquals(ReadyState.WARNING, module.getReadyState());
		assertEquals("Warnungen:\n1. " + language.get("2", "plugin.ready.small"), module.getReadyText());

		set(2, 5, 5, 5, 5, "zwei Worte", true);
		// In word mode "zwei Worte" has two words, fewer than the 3 required.
		assertEquals(ReadyState.ERROR, module.getReadyState());
		assertTrue(module.getReadyText().contains("mindestens 3 Wörter"));
	}

	/** The word, random and input flags of the module's parameters stand in its settings. */
	@Test
	public void parametersChooseTheSettings() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("word", "true");
		parameters.put("random", "true");
		parameters.put("input", "true");
		// A new instance plugged with a stub Core whose parameters set word, random and input; its
		// applet is null.
		TextCreation loaded = new TextCreation();
		loaded.plugin(new Core() {
			public String getModuleID() { return "parameters"; }
			public Map<String, String> getParameters() { return parameters; }
			public Applet getApplet() { return null; }
			public LanguageManager getLanguageManager() { return Harness.manager.getLanguageManager(); }
			public Cache getCache() { return Harness.manager.getCache(); }
		});
		Harness.edt(() -> {
			TextCreationPreferences preferences = (TextCreationPreferences) loaded.getPreferences();
			assertTrue(preferences.isWord());
			assertTrue(preferences.isRandom());
			assertFalse(radio(preferences, "predefined").isSelected());
		});
	}

	/** Sets the settings on the event thread; a null text picks the predefined text. */
	private void set(int order, int count, int best, int show, int full, String text, boolean words) {
		Harness.edt(() -> {
			TextCreationPreferences preferences = (TextCreationPreferences) module.getPreferences();
			// Stop is cleared, unlike the default that PlaybackTest relies on.
			preferences.setStop(false);
			preferences.setOrder(order);
			preferences.setCountShow(count);
			preferences.setBestShow(best);
			preferences.setSyntheseShow(show);
			preferences.setFullSynthese(full);
			radio(preferences, words ? "word" : "character").setSelected(true);
			if (text == null)
				radio(preferences, "predefined").setSelected(true);
			else
				View.find(preferences, JTextPane.class).get(0).setText(text);
		});
	}

	private JRadioButton radio(TextCreationPreferences preferences, String key) {
		// Keys ending in "ed" are looked up as source texts and the rest as symbol choices. The
		// button is matched by its visible label, and a key with no match fails with its name.
		String text = language.get("2", "plugin.preferences.source." + (key.endsWith("ed") ? "text." : "symbol.") + key + ".text");
		for (JRadioButton radio : View.find(preferences, JRadioButton.class))
			if (radio.getText().equals(text))
				return radio;
		throw new AssertionError(key);
	}
}
