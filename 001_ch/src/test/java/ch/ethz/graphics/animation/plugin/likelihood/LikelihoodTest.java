/*
 * Exercises the likelihood module through its tabbed settings. One test plays the shipped example
 * and reads the received word, the two decoded candidate rows and the red and orange bars from the
 * final frame. The other edits the channel tab and the words tab and checks the ready states and
 * messages that result. The text helper looks up the module's messages in the current language.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

import static org.junit.Assert.*;

import java.awt.Color;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.module.Module.ReadyState;
import ch.ethz.graphics.animation.module.basic.primitives.ProgressBar;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;

public class LikelihoodTest {
	private final Likelihood module = Harness.module(Likelihood.class);
	private JTabbedPane tabs;

	/** The module's text for the key, formatted with the arguments if there are any. */
	static String text(String key, Object... args) {
		Language language = Harness.manager.getLanguageManager().getLanguage();
		// The module key is its index in the manager's list. get is used when there are no
		// arguments, and printf formats them in otherwise.
		String id = String.valueOf(Harness.manager.getModules().indexOf(Harness.module(Likelihood.class)));
		return args.length == 0 ? language.get(id, key) : language.printf(id, key, args);
	}

	/** The shipped settings: 000 sent, received as 100, decoded to 000 (bars 1.0 and 0.111). */
	@Test
	public void decodesTheCheckExample() {
		Harness.edt(() -> tabs = (JTabbedPane) module.getPreferences());
		Harness.play(module);
		StringBuilder received = new StringBuilder(), first = new StringBuilder(), second = new StringBuilder();
		// Cells are told apart by y: at 0.05 and right of x 0.5 is the received word, and 0.15 and
		// 0.225 are the first and second rows. The 1e-6 tolerance absorbs floating-point noise.
		for (RectangleText cell : View.shown(RectangleText.class))
			if (Math.abs(cell.getY() - 0.05) < 1e-6 && cell.getX() > 0.5)
				received.append(cell.getText());
			else if (Math.abs(cell.getY() - 0.15) < 1e-6)
				first.append(cell.getText());
			else if (Math.abs(cell.getY() - 0.225) < 1e-6)
				second.append(cell.getText());
		assertEquals("100", received.toString());
		assertEquals("000", first.toString());
		assertEquals("111", second.toString());
		double[] red = new double[2], orange = new double[2];
		for (ProgressBar bar : View.shown(ProgressBar.class)) {
			// The bar rows sit 0.075 apart from 0.15, so y 0.15 gives index 0 and y 0.225 gives
			// index 1.
			int row = (int) Math.round((bar.getY() - 0.15) / 0.075);
			if (Color.RED.equals(bar.getColor()))
				red[row] = bar.getProgress();
			else if (Color.ORANGE.equals(bar.getColor()))
				orange[row] = bar.getProgress();
		}
		// The second red value is the ratio of the two orange values, 0.009 / 0.081, which is
		// about 0.111.
		assertArrayEquals(new double[] { 1.0, 0.009 / 0.081 }, red, 1e-9);
		assertArrayEquals(new double[] { 0.081, 0.009 }, orange, 1e-9);
	}

	/** Fewer than 4 words and characters warn; a channel row, or the priors in min-error mode, off 100 % are errors. */
	@Test
	public void readyRules() {
		Harness.edt(() -> {
			tabs = (JTabbedPane) module.getPreferences();
			assertEquals(ReadyState.WARNING, module.getReadyState());
			assertTrue(module.getReadyText().contains(text("plugin.ready.string.little", 4)));
			assertTrue(module.getReadyText().contains(text("plugin.ready.character.little", 4)));

			// Tab 2 holds the channel settings. With its first checkbox cleared, setting '0' to 80
			// is reported as a row sum of 90 and an error, and setting 90 brings the state back to
			// a warning.
			JComponent channel = (JComponent) tabs.getComponentAt(2);
			View.find(channel, JCheckBox.class).get(0).setSelected(false);
			View.find(channel, JComboBox.class).get(0).setSelectedItem('0');
			JSpinner zero = View.find(channel, JSpinner.class).get(0);
			zero.setValue(80);
			assertEquals(ReadyState.ERROR, module.getReadyState());
			assertTrue(module.getReadyText().contains(text("plugin.ready.character.sum", '0', 90)));
			assertTrue(module.getReadyText().contains(text("plugin.ready.character.probability",
					text("plugin.preferences.probabilities.autocorrect.text"), text("plugin.preferences.probabilities"))));
			zero.setValue(90);
			assertEquals(ReadyState.WARNING, module.getReadyState());

			// Tab 1 holds the words. Its first radio button, a cleared checkbox and 40 written
			// into row 0, column 2 make the sum 90, which is an error; the second radio button
			// returns the state to WARNING.
			JComponent words = (JComponent) tabs.getComponentAt(1);
			View.find(words, JRadioButton.class).get(0).setSelected(true);
			View.find(words, JCheckBox.class).get(0).setSelected(false);
			View.find(words, JTable.class).get(0).setValueAt(40, 0, 2);
			assertEquals(ReadyState.ERROR, module.getReadyState());
			assertTrue(module.getReadyText().contains(text("plugin.ready.string.sum", 90, text("plugin.preferences.words.autocorrect.text"))));
			View.find(words, JRadioButton.class).get(1).setSelected(true);
			assertEquals(ReadyState.WARNING, module.getReadyState());
		});
	}
}
