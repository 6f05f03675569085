package ch.ethz.graphics.animation.plugin.likelihood;

import static org.junit.Assert.*;
import static ch.ethz.graphics.animation.plugin.likelihood.LikelihoodTest.text;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.module.Module.ReadyState;

/** Changes of the word list; a class of its own, since they leave the module's settings changed. */
public class WordListTest {
	private final Likelihood module = Harness.module(Likelihood.class);

	/** Deleting a word with auto-correct ticked leaves one word of one character, its channel row kept at 100 %. */
	@Test(timeout = 60000)
	public void deletingAWordWithAutoCorrect() {
		Harness.edt(() -> {
			JTabbedPane tabs = (JTabbedPane) module.getPreferences();
			JTable words = View.find((JComponent) tabs.getComponentAt(1), JTable.class).get(0);
			assertEquals("111", words.getValueAt(1, 1));
			words.setRowSelectionInterval(1, 1);
			View.press(words, KeyEvent.VK_DELETE);
			assertEquals(ReadyState.ERROR, module.getReadyState());
			assertTrue(module.getReadyText().contains(text("plugin.ready.string.min")));
			assertTrue(module.getReadyText().contains(text("plugin.ready.character.min", 2)));
			assertFalse(module.getReadyText().contains(text("plugin.ready.character.probability",
					text("plugin.preferences.probabilities.autocorrect.text"), text("plugin.preferences.probabilities"))));
		});
	}
}
