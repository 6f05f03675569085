/*
 * Builds the four preference tabs; the word, probability and transmission tabs share one
 * PreferenceModel, while the misc tab stands apart and is read through getMisc. Tab titles come
 * from language keys. Parameters are loaded into the model after every tab exists, and a
 * translator then ties model state to the ready generator.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;

/**
 * Holds the preferences tabs, which is managed over a common (PreferenceModel)model.
 */
public class LikelihoodPreferences {
	private PreferenceModel model = new PreferenceModel();
	private JTabbedPane pane = new JTabbedPane();
	private PreferenceMisc misc;

	public LikelihoodPreferences(ReadyGenerator generator, Map<String, String> parameters, String id, LanguageManager manager) {
		misc = new PreferenceMisc(parameters, id, manager);
		PreferenceSymbolTable lexicon = new PreferenceSymbolTable(model, parameters, id, manager);
		PreferenceTransitionTable probability = new PreferenceTransitionTable(model, parameters, id, manager);
		PreferenceError error = new PreferenceError(model, parameters, id, manager);
		
		// The titles "0" to "3" are only placeholders; wireTabTitle below replaces them by tab
		// index, so the order of addTab and the indexes must match.
		pane.addTab("0", misc);
		pane.addTab("1", lexicon);
		pane.addTab("2", probability);
		pane.addTab("3", error);

		// Wire pane
		manager.wireTabTitle(pane, 0, id, "plugin.preferences.misc", null);
		manager.wireTabTitle(pane, 1, id, "plugin.preferences.words", null);
		manager.wireTabTitle(pane, 2, id, "plugin.preferences.probabilities", null);
		manager.wireTabTitle(pane, 3, id, "plugin.preferences.transmission", null);

		// Loading runs after the tabs are built, so listeners registered in their constructors,
		// such as PreferenceError's combo models, receive the loaded values.
		model.loadFrom(parameters);
		lexicon.setAutoCorrect(true);
		probability.setAutoCorrect(true);

		// Ready State <- Preferences
		new PreferenceToReadyTranslator(model, generator, id, manager);
	}

	public JComponent getComponent() {
		return pane;
	}

	public PreferenceModel getModel() {
		return model;
	}

	public PreferenceMisc getMisc() {
		return misc;
	}
}
