/*
 * Drives the preparation panel the way a user does: it picks a module in the combo box and clicks
 * Ok or Cancel, which are found by their texts in the current language. waitForCleanup polls until
 * Cancel is disabled and Ok is enabled again before each check. A module whose createAnimation
 * throws must open the error dialog and keep the preparation view.
 */
package ch.ethz.graphics.animation.gui;

import static org.junit.Assert.*;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JComponent;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.plugin.integerCodes.IntegerCodes;

/** Ok builds the animation and switches to it, Cancel interrupts, an exception shows the error dialog. */
public class CreateTest {
	/**
	 * Harness.start has to run before the panel lookups in the next two fields, and the fields are
	 * initialised in the order they are written.
	 */
	private final Language language = Harness.start().getLanguageManager().getLanguage();
	private final PreparationPanel preparation = View.find(Harness.panel, PreparationPanel.class).get(0);
	/**
	 * Both buttons are matched on their texts in the current language, so a change to those texts
	 * has to be made in the language files too.
	 */
	private final JButton ok = button("global.frames.start.ok.text"), cancel = button("global.frames.start.cancel.text");

	@Test
	public void okBuildsCancelInterruptsErrorsAreShown() throws Exception {
		choose(Harness.module(IntegerCodes.class));
		// Both clicks run in one event-thread task, so Cancel is pressed while the run that Ok
		// started is still live, with Cancel enabled.
		Harness.edt(() -> {
			ok.doClick();
			assertTrue(cancel.isEnabled());
			cancel.doClick();
		});
		waitForCleanup();
		// After a cancel the animator has no animation list.
		assertNull("cancelled: no animation", Harness.panel.getAnimationPanel().getAnimator().getAnimationList());

		Harness.edt(ok::doClick);
		waitForCleanup();
		assertNotNull(Harness.panel.getAnimationPanel().getAnimator().getAnimationList());
		assertTrue("switched to the animation view", View.find(Harness.panel, AnimationPanel.class).size() == 1
				&& View.find(Harness.panel, PreparationPanel.class).isEmpty());
		Harness.edt(() -> Harness.panel.switchToPreparation());

		// A READY module that does nothing except throw from createAnimation, with the message
		// "broken" that the dialog must show.
		Module failing = new Module() {
			public void plugin(Core core) {}
			public String getName() { return "failing"; }
			public AnimationList createAnimation(Preparation preparation, Progress progress) { throw new IllegalStateException("broken"); }
			public TextMode getHelp() { return null; }
			public JComponent getPreferences() { return null; }
			public void addReadyListener(ReadyListener listener) {}
			public void removeReadyListener(ReadyListener listener) {}
			public ReadyState getReadyState() { return ReadyState.READY; }
			public String getReadyText() { return ""; }
		};
		Harness.manager.getModules().add(failing);
		choose(failing);
		Harness.edt(ok::doClick);
		JDialog dialog = null;
		// Polls up to 100 times at 50 ms, about five seconds, and takes the last showing JDialog
		// found in a pass.
		for (int i = 0; i < 100 && dialog == null; i++) {
			Thread.sleep(50);
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing())
					dialog = (JDialog) window;
		}
		assertNotNull("the error dialog", dialog);
		assertEquals(language.get("master", "global.message.error.title"), dialog.getTitle());
		// The dialog text is global.message.error.full formatted with the exception's class name
		// and its message.
		assertEquals(language.printf("master", "global.message.error.full", IllegalStateException.class.getName(), "broken"),
				View.find(dialog, JOptionPane.class).get(0).getMessage());
		JDialog shown = dialog;
		Harness.edt(shown::dispose);
		waitForCleanup();
		assertEquals("stays in the preparation view", 1, View.find(Harness.panel, PreparationPanel.class).size());
	}

	private void choose(Module module) {
		// Among the panel's combo boxes, the module chooser is the one whose first item is a
		// Module.
		Harness.edt(() -> View.find(preparation, JComboBox.class).stream()
				.filter(box -> box.getItemAt(0) instanceof Module).findFirst().get().setSelectedItem(module));
		Harness.edt(() -> {});
	}

	/** Waits until the run has ended and its cleanup has enabled Ok again. */
	private void waitForCleanup() throws InterruptedException {
		// Gives up after 200 polls of 50 ms, about ten seconds. The assertFalse below then fails
		// if Cancel is still enabled.
		for (int i = 0; i < 200 && (cancel.isEnabled() || !ok.isEnabled()); i++)
			Thread.sleep(50);
		Harness.edt(() -> {});
		assertFalse(cancel.isEnabled());
	}

	private JButton button(String key) {
		String text = language.get("master", key);
		// findFirst().get() throws when no button in the panel has the text.
		return View.find(preparation, JButton.class).stream().filter(button -> text.equals(button.getText())).findFirst().get();
	}
}
