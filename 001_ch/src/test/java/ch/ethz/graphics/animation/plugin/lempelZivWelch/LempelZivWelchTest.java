/*
 * Sets the text and alphabet of the Lempel-Ziv-Welch module, plays it, and reads the final frame
 * back as rows of box texts. The ready rules are then walked through a table of cases. The module
 * and its two text fields sit in static fields, so both tests share them and set changes what the
 * other test sees.
 */
package ch.ethz.graphics.animation.plugin.lempelZivWelch;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JTextField;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.module.Module.ReadyState;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;

/**
 * Lempel-Ziv-Welch as listed in data/plugin.xml: the output and the decoding, then the ready
 * rules of its settings.
 */
public class LempelZivWelchTest {
	private static final LempelZivWelch module = Harness.module(LempelZivWelch.class);
	/**
	 * Field 0 takes the text to encode and field 1 the alphabet; set relies on this order.
	 */
	private static final List<JTextField> fields = View.find(module.getPreferences(), JTextField.class);

	/** The boxes left in the animation at its end: y position -> texts from left to right. */
	static Map<Long, String> rows() {
		// The y key is Math.round(y * 1000), so boxes whose y differs only by rounding noise share
		// a row; for example, 0.1234 gives key 123. Each inner TreeMap sorts by x, so the join
		// reads from left to right.
		Map<Long, TreeMap<Double, String>> rows = new TreeMap<Long, TreeMap<Double, String>>();
		for (RectangleText box : View.shown(RectangleText.class))
			rows.computeIfAbsent(Math.round(box.getY() * 1000), y -> new TreeMap<Double, String>()).put(box.getX(), box.getText());
		Map<Long, String> result = new TreeMap<Long, String>();
		rows.forEach((y, row) -> result.put(y, String.join(" ", row.values())));
		return result;
	}

	/** Types the text and the alphabet as the user does. */
	static void set(String string, String alphabet) {
		Harness.edt(() -> {
			fields.get(0).setText(string);
			fields.get(1).setText(alphabet);
		});
	}

	@Test
	public void abababaGives1235AndDecodesBack() throws Exception {
		set("abababa", "ab");
		// With a two-letter alphabet the table-little rule warns, as the ababa/ab case in
		// readyRules also shows.
		assertEquals(ReadyState.WARNING, module.getReadyState());
		Harness.play(module);
		Map<Long, String> rows = rows();
		// The row positions from Sizes go through the same times-1000 rounding as rows(), so they
		// match its keys.
		Sizes decode = new Sizes(false, false);
		// the output, the decoded text and the rows the decoder learned again
		assertEquals("1 2 3 5", rows.get(Math.round(decode.getCodeY() * 1000)));
		assertEquals("a b ab aba", rows.get(Math.round(decode.getStringY() * 1000)));
		// With a=1 and b=2, encoding adds 3=ab and 4=ba and then 5=aba, which gives the output 1 2
		// 3 5. The decoder reads 5 before it has that row and rebuilds it as ab plus a.
		assertTrue(rows.toString(), rows.containsValue("3 ab") && rows.containsValue("4 ba"));
		// every chapter the steps ask for, under the names they use
		String id = String.valueOf(Harness.manager.getModules().indexOf(module));
		for (String language : Harness.manager.getLanguageManager().getLanguages())
			assertTrue(language, Harness.manager.getCache().chapters(id, "text" + language).keySet().containsAll(Arrays.asList("start",
					"findCurrentString", "copyCurrentIntoDictionary", "intermezzo_begin", "intermezzo_end", "decodeNormal", "decodeUnnormal", "copyAndInsert")));
	}

	@Test
	public void readyRules() {
		Language language = Harness.manager.getLanguageManager().getLanguage();
		String id = String.valueOf(Harness.manager.getModules().indexOf(module));
		// Each row holds the text, the alphabet, the expected state, then a message key and its
		// argument. A null key skips the message check, and a null argument uses get instead of
		// printf.
		Object[][] cases = {
			{ "abcab", "abc", ReadyState.READY, null, null },
			{ "abcabcabcabcabca", "abc", ReadyState.ERROR, "plugin.ready.string.max", 15 },
			{ "abcabcabcab", "abc", ReadyState.WARNING, "plugin.ready.string.big", 10 },
			{ "a", "abc", ReadyState.ERROR, "plugin.ready.string.min", null },
			{ "abca", "abc", ReadyState.WARNING, "plugin.ready.string.little", 5 },
			{ "abcab", "abcdefg", ReadyState.ERROR, "plugin.ready.table.max", 6 },
			{ "abcab", "abcde", ReadyState.WARNING, "plugin.ready.table.big", 4 },
			{ "abcab", "", ReadyState.ERROR, "plugin.ready.table.min", null },
			{ "ababa", "ab", ReadyState.WARNING, "plugin.ready.table.little", 3 },
			{ "abcab", "abca", ReadyState.ERROR, "plugin.ready.table.double", "a" },
			{ "abcad", "abc", ReadyState.ERROR, "plugin.ready.table.missing", "d" },
		};
		for (Object[] c : cases) {
			set((String) c[0], (String) c[1]);
			assertEquals(c[0] + "/" + c[1], c[2], module.getReadyState());
			if (c[3] != null)
				assertTrue(module.getReadyText(), module.getReadyText().contains(c[4] == null
						? language.get(id, (String) c[3]) : language.printf(id, (String) c[3], c[4])));
		}
		set("abababa", "ab");
	}
}
