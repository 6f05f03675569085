/*
 * Tests the linear-codes module. The shipped settings play a syndrome decoding whose syndrome and
 * error-pattern table is read back from the final frame. A random-codes run must place its
 * AnimationEnd at the animator's duration. The settings panel is driven through its ready rules.
 * chapter and text read the module's localized texts, keyed by its index in the manager's list.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.swing.JRadioButton;
import javax.swing.JSpinner;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.module.Module.ReadyState;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;

public class LinearCodesTest {
	private final LinearCodes module = Harness.module(LinearCodes.class);
	private final String id = String.valueOf(Harness.manager.getModules().indexOf(module));

	/**
	 * Joins the element texts of the named chapter in the current language and trims the result,
	 * so it can be searched for in the shown description.
	 */
	private String chapter(String name) {
		String language = Harness.manager.getLanguageManager().getLanguage().getName();
		BBChapter chapter = Harness.manager.getCache().chapters(id, "text" + language).get(name);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < chapter.getElementCount(); i++)
			text.append(chapter.getText(i));
		return text.toString().trim();
	}

	/**
	 * The shipped syndrome decoding of the [7,4] Hamming code: every syndrome points at a single
	 * error (the identity columns of H = (A|I) at positions 5-7), one error is corrected, two are not.
	 */
	@Test
	public void syndromeDecodingCorrectsOneError() throws Exception {
		Harness.edt(() -> module.getPreferences());
		Harness.play(module);
		Map<Long, String> syndromes = new TreeMap<Long, String>(), errors = new TreeMap<Long, String>();
		// Syndromes are the 3-character texts at x 0.05, and error patterns are the 7-character
		// texts left of x 0.3. Both are keyed by y rounded to hundredths, so a syndrome pairs with
		// the pattern on its row.
		for (RectangleText text : View.shown(RectangleText.class))
			if (Math.abs(text.getX() - 0.05) < 1e-6 && text.getText().length() == 3)
				syndromes.put(Math.round(text.getY() * 100), text.getText());
			else if (text.getText().length() == 7 && text.getX() < 0.3)
				errors.put(Math.round(text.getY() * 100), text.getText());
		Map<String, String> table = new TreeMap<String, String>();
		for (Map.Entry<Long, String> row : syndromes.entrySet())
			table.put(row.getValue(), errors.get(row.getKey()));
		// 8 = 2^3, so every 3-bit syndrome occurs. 001, 010 and 100 point at positions 7, 6 and 5.
		assertEquals(8, table.size());
		assertEquals("0000000", table.get("000"));
		assertEquals("0000001", table.get("001"));
		assertEquals("0000010", table.get("010"));
		assertEquals("0000100", table.get("100"));
		Set<String> others = new HashSet<String>();
		for (String syndrome : new String[] { "011", "101", "110", "111" })
			others.add(table.get(syndrome));
		// Only the set of these four patterns is checked, not which syndrome gives which one.
		assertEquals(new HashSet<String>(Arrays.asList("1000000", "0100000", "0010000", "0001000")), others);

		String description = View.description();
		int corrected = description.indexOf(chapter("syndrom.transmit.true"));
		assertTrue(corrected >= 0);
		// The corrected-transmission text must appear, and the failed one must come after it.
		assertTrue(description.indexOf(chapter("syndrom.transmit.false")) > corrected);
	}

	/** Random codes end with the Hamming distance of two codes: the end comes after its last fade-in. */
	@Test
	public void randomCodesEndAfterTheHammingDistance() {
		// Radio button 0 is selected before playing. Radio button 4 is selected after playing, and
		// the built list's AnimationEnd must still start at the animator's duration.
		Harness.edt(() -> View.find(module.getPreferences(), JRadioButton.class).get(0).setSelected(true));
		Animator animator = Harness.play(module);
		Harness.edt(() -> View.find(module.getPreferences(), JRadioButton.class).get(4).setSelected(true));
		for (Animation animation : animator.getAnimationList().listAnimations())
			if (animation instanceof AnimationEnd)
				assertEquals(animator.getDuration(), animation.getStartTime());
	}

	/** For random, linear and systematic codes k >= n is an error, k > 5 with q > 5 and k + n > 10 warn. */
	@Test
	public void readyRules() {
		Harness.edt(() -> {
			LinearCodesPreferences preferences = (LinearCodesPreferences) module.getPreferences();
			assertEquals(ReadyState.READY, module.getReadyState());
			View.find(preferences, JRadioButton.class).get(1).setSelected(true);
			// With radio button 1 and k set to 5, the kn error is expected, so the n in force here
			// is at most 5.
			preferences.setCountK(5);
			assertEquals(ReadyState.ERROR, module.getReadyState());
			assertTrue(module.getReadyText().contains(text("plugin.ready.kn")));
			// n 7, k 6 and q 6 together raise both the calculation and the size warnings.
			preferences.setLengthN(7);
			preferences.setCountK(6);
			preferences.setSymbols(6);
			assertEquals(ReadyState.WARNING, module.getReadyState());
			assertTrue(module.getReadyText().contains(text("plugin.ready.calculation")));
			assertTrue(module.getReadyText().contains(text("plugin.ready.size")));
			View.find(preferences, JRadioButton.class).get(4).setSelected(true);
			assertEquals(ReadyState.READY, module.getReadyState());
			assertTrue(View.find(preferences, JSpinner.class).get(3).isEnabled());
			preferences.setSymbols(2);
		});
	}

	private String text(String key) {
		return Harness.manager.getLanguageManager().getLanguage().get(id, key);
	}
}
