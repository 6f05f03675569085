/*
 * Drives the main panel that Harness starts once, so all tests share one program, one panel and
 * one language manager. Each test that switches the language restores German in a finally block.
 * The tests reach the UI through View.find and three helpers: texts gathers the texts and tooltips
 * below a component, action finds a link element in a BBTextMode document by its bb action
 * attribute, and click sends that element a press and a release on the event thread.
 */
package ch.ethz.graphics.animation.core;

import static org.junit.Assert.*;

import java.awt.Component;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.PreparationPanel;
import ch.ethz.graphics.animation.gui.text.EditorEvent;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;

/**
 * The main panel on the shipped resources, with the program joined as AnimatorApplication.setup does.
 */
public class MainPanelTest {
	/** Progress runs up to modules+3; the master comes first, then every listed module. */
	@Test
	public void loadApplicationYieldsMasterAndEveryListedModule() {
		MainManager manager = Harness.start();
		int listed = new ModuleLoader().getModules(MainManager.RESOURCES.properties("properties").getProperty("plugin")).size();
		// The maximum is three more than the listed modules, and the highest value reported
		// reaches it, so loading ran to its last step.
		assertEquals(listed + 3, Harness.progressMaximum);
		assertEquals(listed + 3, Harness.progressValue);
		// One more module than listed: the master, which the next line expects first.
		assertEquals(listed + 1, manager.getModules().size());
		assertTrue(manager.getModules().get(0) instanceof MasterModule);
		// The chooser is the combo box whose first item is the master; get fails the test if no
		// box matches.
		JComboBox<?> chooser = View.find(Harness.panel, JComboBox.class).stream().filter(box -> manager.getModules().get(0).equals(box.getItemAt(0))).findFirst().get();
		assertEquals("the chooser lists them all", listed + 1, chooser.getItemCount());
	}

	/** The help fills the preparation view at start; its endhelp link restores the layout. */
	@Test
	public void masterHelpLeavesFullScreenThroughItsEndhelpLink() {
		MainManager manager = Harness.start();
		PreparationPanel preparation = View.find(Harness.panel, PreparationPanel.class).get(0);
		// Turning help on first makes the full-screen view present whatever state earlier tests
		// left in the shared panel.
		Harness.edt(() -> preparation.swhichHelp(true));
		assertNotNull(preparation.getFullScreen());
		BBTextMode[] help = new BBTextMode[1];
		// A one-element array carries the help out of the lambda, which can capture only
		// effectively final locals.
		Harness.edt(() -> help[0] = (BBTextMode) manager.getModules().get(0).getHelp());
		// The endhelp link is searched from the document root; click fails the test if it is
		// missing.
		click(help[0], action(help[0].getDocument().getDefaultRootElement(), "endhelp"));
		assertNull(preparation.getFullScreen());
	}

	/** With the master chosen, the ready label shows its text and Start is disabled. */
	@Test
	public void masterChoiceShowsItsReadyTextAndDisablesStart() {
		Language language = Harness.start().getLanguageManager().getLanguage();
		// An empty task on the event thread returns only after the events already queued there
		// have run, so the texts are read after pending updates.
		Harness.edt(() -> {});
		assertTrue(texts(Harness.panel).contains(language.get("master", "global.module.error")));
		String start = language.get("master", "global.frames.start.ok.text");
		assertFalse(View.find(Harness.panel, AbstractButton.class).stream().filter(button -> start.equals(button.getText())).findFirst().get().isEnabled());
	}

	/** Switching the language relabels wired titles, button texts and tooltips. */
	@Test
	public void languageSwitchRelabelsTitlesTextsAndTooltips() {
		LanguageManager languages = Harness.start().getLanguageManager();
		// The shared program starts in German; this fails if an earlier test left another language
		// set.
		assertEquals("de", languages.getLanguage().getName());
		try {
			Harness.edt(() -> languages.setLanguage("en"));
			Language en = languages.getLanguage();
			Set<String> texts = texts(Harness.panel);
			for (String key : new String[] { "global.frames.preferences", "global.frames.choice.tooltip",
					"global.frames.start.cancel.text", "global.module.error" })
				assertTrue(key, texts.contains(en.get("master", key)));
			assertFalse(texts.contains("Einstellungen"));
		} finally {
			Harness.edt(() -> languages.setLanguage("de"));
		}
	}

	/** The texts given to printf take their arguments in every language (message may be null). */
	@Test
	public void printfTextsFitTheirArgumentsInEveryLanguage() {
		LanguageManager languages = Harness.start().getLanguageManager();
		try {
			for (String name : languages.getLanguages()) {
				Harness.edt(() -> languages.setLanguage(name));
				Language language = languages.getLanguage();
				String ok = language.get("master", "global.frames.start.ok.text");
				assertTrue(language.printf("master", "global.ready.ok", ok).contains(ok));
				// A null message must still format, appearing as null after the class name.
				assertTrue(language.printf("master", "global.message.error.full", "java.lang.Error", null).contains("java.lang.Error: null"));
			}
		} finally {
			Harness.edt(() -> languages.setLanguage("de"));
		}
	}

	/** At the end of an animation the end text offers its three links; "return" goes back. */
	@Test
	public void endTextLinksOfferRestartBackwardAndReturn() {
		LanguageManager languages = Harness.start().getLanguageManager();
		Animator animator = Harness.panel.getAnimationPanel().getAnimator();
		try {
			for (String name : languages.getLanguages()) {
				Harness.edt(() -> languages.setLanguage(name));
				// A fresh mode for each language, so its end text comes from the language just
				// set.
				BBTextMode mode = new BBTextMode(null);
				Harness.edt(() -> {
					// The end action of duration 100 is played to its end; after that the document
					// is expected to hold the three links.
					Harness.panel.switchToAnimation(new AnimationList(new AnimationEnd(mode, Harness.preparation(), 100)));
					animator.toEnd();
				});
				Element root = mode.getDocument().getDefaultRootElement();
				assertNotNull(action(root, "end_of_animation_restart"));
				assertNotNull(action(root, "end_of_animation_backward"));
				click(mode, action(root, "end_of_animation_return"));
				// A duration of 0 after return is taken as being back in the preparation view.
				assertEquals("back in the preparation view", 0, animator.getDuration());
			}
		} finally {
			Harness.edt(() -> {
				languages.setLanguage("de");
				// The view is reset too, because every test shares Harness.panel.
				Harness.panel.switchToPreparation();
			});
		}
	}

	/** Presses and releases the mouse on a link element of the text, as the text view does. */
	static void click(BBTextMode mode, Element link) {
		assertNotNull("link", link);
		Harness.edt(() -> {
			mode.getEditorListener().mousePressed(new EditorEvent(null, link, null, EditorEvent.Type.PRESSED));
			mode.getEditorListener().mouseReleased(new EditorEvent(null, link, null, EditorEvent.Type.RELEASED));
		});
	}

	static Element action(Element element, String name) {
		// An element is matched before its children, so the first match in document order is
		// returned; null when none has the name.
		if (name.equals(element.getAttributes().getAttribute("bb action")))
			return element;
		for (int i = 0; i < element.getElementCount(); i++) {
			Element found = action(element.getElement(i), name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Every label, button and text component text and every tooltip below the component. */
	static Set<String> texts(Component component) {
		// A set, so repeated texts collapse and any null text or tooltip is kept as one null
		// entry.
		Set<String> texts = new HashSet<String>();
		for (Component child : View.find(component, Component.class)) {
			if (child instanceof JLabel)
				texts.add(((JLabel) child).getText());
			if (child instanceof AbstractButton)
				texts.add(((AbstractButton) child).getText());
			if (child instanceof JTextComponent)
				texts.add(((JTextComponent) child).getText());
			// Labels and buttons are JComponents as well, so their tooltips are collected too.
			if (child instanceof JComponent)
				texts.add(((JComponent) child).getToolTipText());
		}
		return texts;
	}
}
