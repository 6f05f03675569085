package ch.ethz.graphics.animation.plugin.arithmeticCoding;

import static org.junit.Assert.*;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.module.Module.ReadyState;
import ch.ethz.graphics.animation.module.basic.primitives.SimpleText;

/**
 * Arithmetic coding as listed in data/plugin.xml: the narrowing of the interval and the shown
 * code, then the ready rules of its settings.
 */
public class ArithmeticCodingTest {
	private static final ArithmeticCoding module = Harness.module(ArithmeticCoding.class);
	private static final Container settings = (Container) module.getPreferences();
	private static final JTextField text = View.find(settings, JTextField.class).get(0);
	private static final JTable view = View.find(settings, JTable.class).get(0);
	private static final TableModel table = view.getModel();
	private static final Language language = Harness.manager.getLanguageManager().getLanguage();
	private static final String id = String.valueOf(Harness.manager.getModules().indexOf(module));

	/** The labels left in the animation at its end: x position -> texts from top to bottom. */
	static Map<Long, String> labels() {
		Map<Long, TreeMap<Double, String>> columns = new TreeMap<Long, TreeMap<Double, String>>();
		for (SimpleText label : View.shown(SimpleText.class))
			columns.computeIfAbsent(Math.round(label.getX() * 1000), x -> new TreeMap<Double, String>()).put(label.getBase(), label.getText());
		Map<Long, String> result = new TreeMap<Long, String>();
		columns.forEach((x, column) -> result.put(x, String.join(" ", column.values())));
		return result;
	}

	/** Sets the text and the tenths of the rows a, b, c as the user does in the settings. */
	static void set(String string, int a, int b, int c) {
		Harness.edt(() -> {
			text.setText(string);
			table.setValueAt('a', 0, 0);
			table.setValueAt('b', 1, 0);
			table.setValueAt('c', 2, 0);
			table.setValueAt(a, 0, 1);
			table.setValueAt(b, 1, 1);
			table.setValueAt(c, 2, 1);
		});
	}

	@Test
	public void bacNarrowsToPoint62AndShowsPoint625() throws Exception {
		set("bac", 5, 3, 2);
		assertEquals(ReadyState.READY, module.getReadyState());
		Harness.play(module);
		String p = String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator());
		Collection<String> labels = labels().values();
		// bars: [0,1) (fixed labels), b -> [.5,.8), a -> [.5,.65); the box: c -> [.62,.65) and
		// the code .625; the separator follows the default locale
		for (String column : new String[] { ".0 1.0", p + "5 " + p + "8", p + "5 " + p + "65", p + "62 " + p + "625 " + p + "65" })
			assertTrue(labels.toString(), labels.contains(column));
	}

	@Test
	public void readyRules() {
		Object[][] cases = {
			{ "bac", 5, 3, 2, ReadyState.READY, null, null },
			{ "", 5, 3, 2, ReadyState.ERROR, "plugin.ready.notext", null },
			{ "bacd", 5, 3, 2, ReadyState.ERROR, "plugin.ready.missing", "d" },
			{ "bacbac", 5, 3, 2, ReadyState.WARNING, "plugin.ready.big", null },
			{ "bac", 5, 3, 3, ReadyState.ERROR, "plugin.ready.sum", 1.1 },
		};
		for (Object[] c : cases) {
			set((String) c[0], (Integer) c[1], (Integer) c[2], (Integer) c[3]);
			assertEquals(c[0] + " " + c[3], c[4], module.getReadyState());
			if (c[5] != null)
				assertTrue(module.getReadyText(), module.getReadyText().contains(c[6] == null
						? language.get(id, (String) c[5]) : language.printf(id, (String) c[5], c[6])));
		}
		assertTrue(module.getReadyText().contains("1.1"));
		set("bac", 5, 3, 2);
		Harness.edt(() -> table.setValueAt('a', 1, 0));
		assertEquals(ReadyState.ERROR, module.getReadyState());
		assertTrue(module.getReadyText().contains(language.printf(id, "plugin.ready.double", "a")));
		// Delete on a selected row, as the user removes a symbol
		set("bac", 5, 3, 2);
		Harness.edt(() -> {
			view.setRowSelectionInterval(2, 2);
			View.press(view, KeyEvent.VK_DELETE);
		});
		assertEquals(ReadyState.ERROR, module.getReadyState());
		assertTrue(module.getReadyText(), module.getReadyText().contains(language.printf(id, "plugin.ready.sum", 0.8)));
		assertTrue(module.getReadyText().contains(language.printf(id, "plugin.ready.missing", "c")));
		set("bac", 5, 3, 2);
		assertEquals(ReadyState.READY, module.getReadyState());
	}

	/** With balancing on, a symbol added in the trailing row takes tenths from the rows above, and the table hears of it. */
	@Test
	public void balancingRedrawsTheEarlierRows() {
		JCheckBox balance = View.find(settings, JCheckBox.class).stream()
				.filter(box -> box.getText().equals(language.get(id, "plugin.preferences.table.probability.text"))).findFirst().get();
		set("bac", 5, 3, 2);
		List<Integer> updated = new ArrayList<Integer>();
		TableModelListener listener = e -> {
			if (e.getType() == TableModelEvent.UPDATE)
				for (int row = e.getFirstRow(); row <= e.getLastRow(); row++)
					updated.add(row);
		};
		Harness.edt(() -> {
			balance.setSelected(true);
			table.addTableModelListener(listener);
			table.setValueAt('d', 3, 0);
			table.removeTableModelListener(listener);
			balance.setSelected(false);
		});
		Object balanced = table.getValueAt(2, 1);
		Harness.edt(() -> {
			view.setRowSelectionInterval(3, 3);
			View.press(view, KeyEvent.VK_DELETE);
		});
		set("bac", 5, 3, 2);
		assertEquals(1, balanced);
		assertTrue(updated.toString(), updated.contains(2));
	}
}
