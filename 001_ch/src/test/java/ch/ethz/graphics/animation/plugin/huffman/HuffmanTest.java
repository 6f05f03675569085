package ch.ethz.graphics.animation.plugin.huffman;

import static org.junit.Assert.*;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JCheckBox;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.Module.ReadyState;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.preparation.gui.SymbolTable;

public class HuffmanTest {
	@Test
	public void abracadabraEndsWithHuffmanCodes() {
		Huffman huffman = Harness.module(Huffman.class);
		enter(huffman, "abrcd", 46, 18, 18, 9, 9);
		assertEquals(ReadyState.READY, huffman.getReadyState());
		Harness.play(huffman);
		assertEquals("a=0 b=110 c=100 d=101 r=111", codeTable());
	}

	/**
	 * Back onto the stop of the c+d merge as the animator's ticker halts there, then to end and
	 * to begin: the starting row is painted as before, no leaf under its cell.
	 */
	@Test
	public void jumpsFromAStopReachedBackwardRestoreTheStartingRow() {
		Huffman huffman = Harness.module(Huffman.class);
		enter(huffman, "abrcd", 46, 18, 18, 9, 9);
		JCheckBox stop = View.find(huffman.getPreferences(), JCheckBox.class).get(0);
		Harness.edt(() -> stop.setSelected(true));
		Animator animator = Harness.play(huffman);
		Harness.edt(() -> {
			animator.toBegin();
			List<Object> start = View.shown(Object.class);
			int merge = animator.listStopPoints()[1];
			animator.setCurrent(merge + 1);
			animator.setCurrent(merge);
			animator.toEnd();
			animator.toBegin();
			assertEquals(start, View.shown(Object.class));
			stop.setSelected(false);
		});
	}

	@Test
	public void readyRules() {
		Huffman huffman = Harness.module(Huffman.class);
		check(huffman, ReadyState.ERROR, text(huffman, "plugin.ready.double", "a"), "abcda", 20, 20, 20, 20, 20);
		check(huffman, ReadyState.ERROR, text(huffman, "plugin.ready.sum", 94), "abrcd", 40, 18, 18, 9, 9);
		check(huffman, ReadyState.ERROR, text(huffman, "plugin.ready.min"), "a", 100);
		check(huffman, ReadyState.WARNING, text(huffman, "plugin.ready.little", 2), "ab", 50, 50);
		check(huffman, ReadyState.WARNING, text(huffman, "plugin.ready.lot", 7), "abcdefgh", 30, 10, 10, 10, 10, 10, 10, 10);
		check(huffman, ReadyState.ERROR, text(huffman, "plugin.ready.max", 10), "abcdefghijk", 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 0);
		enter(huffman, "abrcd", 46, 18, 18, 9, 9);
		assertEquals(ReadyState.READY, huffman.getReadyState());
	}

	/** Enters the table and checks the ready state and that its text holds the expected message. */
	public static void check(Module module, ReadyState state, String message, String symbols, int... percents) {
		enter(module, symbols, percents);
		assertEquals(symbols, state, module.getReadyState());
		assertTrue(module.getReadyText(), module.getReadyText().contains(message));
	}

	/** The module's text for the key, formatted with the arguments. */
	public static String text(Module module, String key, Object... arguments) {
		String id = String.valueOf(Harness.start().getModules().indexOf(module));
		return Harness.manager.getLanguageManager().getLanguage().printf(id, key, arguments);
	}

	/**
	 * Fills the module's symbol table as a user does: Delete on all rows, then each symbol typed
	 * into the trailing empty row and its percent into the row's probability cell.
	 */
	public static void enter(Module module, String symbols, int... percents) {
		Harness.edt(() -> {
			SymbolTable table = View.find(module.getPreferences(), SymbolTable.class).get(0);
			int[] rows = new int[table.getRowCount()];
			for (int i = 0; i < rows.length; i++)
				rows[i] = i;
			((SymbolTable.Model) table.getModel()).remove(rows);
			for (int i = 0; i < percents.length; i++) {
				table.setValueAt(symbols.charAt(i), i, 1);
				table.setValueAt(percents[i], i, 2);
			}
		});
	}

	/**
	 * The table the animation ends with: the visible texts on the canvas grouped into rows, top
	 * to bottom, each row given as its leftmost and rightmost text, e.g. "a=0 b=10".
	 */
	public static String codeTable() {
		StringBuilder result = new StringBuilder();
		Harness.edt(() -> {
			Map<Long, TreeMap<Double, String>> rows = new TreeMap<Long, TreeMap<Double, String>>();
			for (AreaText<?> text : View.shown(AreaText.class))
				rows.computeIfAbsent(Math.round(text.getY() * 1000), y -> new TreeMap<Double, String>()).put(text.getX(), text.getText());
			for (TreeMap<Double, String> row : rows.values())
				result.append(result.length() == 0 ? "" : " ").append(row.firstEntry().getValue()).append('=').append(row.lastEntry().getValue());
		});
		return result.toString();
	}
}
