/*
 * Connects the likelihood animation to the host core. plugin must run first: it registers
 * per-language resources and creates the ready generator that the preferences and the ready and
 * listener methods all use. createAnimation reads the shared preference model, turns it into a
 * Model, sends the emitted word through the chosen Channel, and passes both words, the stop flag
 * and the cached text chapters to a LikelihoodAnimator. It reads the preferences field, which only
 * getPreferences creates. Chapters and help are loaded lazily and dropped whenever the current
 * language name changes.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.util.Map;

import javax.swing.JComponent;

public class Likelihood implements Module {
	private ReadyGenerator generator;
	private LikelihoodPreferences preferences;
	private BBTextMode help;
	private Map<String, BBChapter> chapters;
	private String chapterLanguage;
	private String helpLanguage;
	private Core core;

	// *** Implementation of Module *** //
	public void plugin(Core core) {
		this.core = core;
		Cache cache = core.getCache();
		String id = core.getModuleID();
		LanguageManager manager = core.getLanguageManager();

		ClassLoader loader = getClass().getClassLoader();
		// For each language the xml file goes to the language manager, while the text and help
		// files are cached under the keys "text"+language and "help"+language, which
		// createAnimation and getHelp read back later.
		for (String language : manager.getLanguages()) {
			// Store ressources
			manager.addRessource(language, id, loader.getResource("data/plugin/"+language+"/likelihood.xml"));
			cache.store(id, "text"+language, loader.getResource("data/plugin/"+language+"/likelihood.txt"));
			cache.store(id, "help"+language, loader.getResource("data/plugin/"+language+"/likelihoodHelp.txt"));
		}

		generator = new ReadyGenerator(this, manager);
	}

	public String getName() {
		return core.getLanguageManager().getLanguage().get(core.getModuleID(), "plugin");
	}

	public AnimationList createAnimation(Preparation preparation, Progress progress) {
		LikelihoodAnimator animator = new LikelihoodAnimator(core.getApplet());
		PreferenceModel preference = this.preferences.getModel();
		Model model = preference.toModel();
		String emitted = preference.getEmitted();
		// The channel chosen in the preferences derives the received word from the emitted word
		// and the model; the no-error channel returns it unchanged.
		String recieved = preference.getChannel().send(emitted, model);

		// Test if the language has changed
		String language = core.getLanguageManager().getLanguage().getName();
		// Comparing the language name with the one the chapters were loaded for forces a reload
		// after a language switch; the first call also passes here because chapterLanguage starts
		// null.
		if (chapterLanguage == null || !chapterLanguage.equals(language)) {
			chapters = null;
			chapterLanguage = language;
		}

		// Load the chapters on demand
		if (chapters == null) {
			chapters = core.getCache().chapters(core.getModuleID(), "text"+chapterLanguage);
		}

		// Create
		return animator.create(core, preparation, model, emitted, recieved, this.preferences.getMisc().isStop(), chapters, progress);
	}

	public TextMode getHelp() {
		// Test if the language has changed
		String language = core.getLanguageManager().getLanguage().getName();
		// Help keeps its own language marker, so help and chapters are invalidated and reloaded
		// independently of each other.
		if (helpLanguage == null || !helpLanguage.equals(language)) {
			help = null;
			helpLanguage = language;
		}

		// Load the help text on demand
		if (help == null) {
			Map<String, BBChapter> chapters = core.getCache().chapters(core.getModuleID(), "help"+language);
			BBTextMode textMode = new BBTextMode(core.getApplet());
			// Of the help chapters, only the one keyed "help" is shown.
			textMode.append(chapters.get("help"));
			help = textMode;
		}
		return help;
	}

	public JComponent getPreferences() {
		// Load the preference component on demand
		if (preferences == null) {
			preferences = new LikelihoodPreferences(generator, core.getParameters(), core.getModuleID(), core.getLanguageManager());
		}
		return preferences.getComponent();
	}

	public void addReadyListener(ReadyListener listener) {
		generator.addReadyListener(listener);
	}

	public void removeReadyListener(ReadyListener listener) {
		generator.removeReadyListener(listener);
	}

	public ReadyState getReadyState() {
		return generator.getReadyState();
	}

	public String getReadyText() {
		return generator.getReadyText();
	}
}
