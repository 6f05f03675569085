/*
 * Module that plugs the linear-code animations into the core. plugin registers per-language texts
 * and creates a ReadyGenerator, getPreferences builds the settings panel, and createAnimation
 * reads those settings to build the animation with RandomCodes, LinearCoder or Syndrom. Help and
 * chapter texts are loaded from the core cache and kept until the active language name changes.
 * Ready state and listeners are delegated to the generator, which the preferences panel feeds.
 * plugin must run before the other methods, and getPreferences before createAnimation, because the
 * core, generator and preferences fields are only set there.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.Language;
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

public class LinearCodes implements Module {
	
	/**
	 * Created in plugin and handed to the preferences panel, which reports its errors and warnings
	 * into it.
	 */
	private ReadyGenerator generator;
	
	private LinearCodesPreferences preferences;
	
	private TextMode help;
	
	private String helpLanguage;
	
	private Map<String, BBChapter> chapters;
	
	private String chapterLanguage;
	
	private Core core;
	
	public void plugin(Core core) {
		ClassLoader loader = getClass().getClassLoader();
		
		// Store core
		this.core = core;
		
		// Register languages
		String id = core.getModuleID();
		LanguageManager language = core.getLanguageManager();
		Cache cache = core.getCache();
		// Each available language gets its XML strings plus two text resources, stored in the
		// cache under "text" or "help" followed by the language name; createAnimation and getHelp
		// later read these keys.
		for (String l : language.getLanguages()) {
			language.addRessource(l, id, loader.getResource("data/plugin/"+l+"/linear.xml"));
			cache.store(id, "text"+l, loader.getResource("data/plugin/"+l+"/linear.txt"));
			cache.store(id, "help"+l, loader.getResource("data/plugin/"+l+"/linearHelp.txt"));
		}
		
		// Create ready generator
		generator = new ReadyGenerator(this, language);
	}

	public String getName() {
		return core.getLanguageManager().getLanguage().get(core.getModuleID(), "plugin");
	}
	
	@Override
	public AnimationList createAnimation(Preparation preparation, Progress progress) {
		// Update chapters
		Language language = core.getLanguageManager().getLanguage();
		// Comparing against the cached language name drops chapters loaded for another language,
		// so a language switch reloads them.
		if (chapterLanguage == null || !chapterLanguage.equals(language.getName())) {
			chapterLanguage = language.getName();
			chapters = null;
		}
		// Load chapters if needed
		if (chapters == null)
			chapters = core.getCache().chapters(core.getModuleID(), "text"+chapterLanguage);
		
		// The selected type picks the builder. When random, linear, systematic and Hamming are all
		// unselected, the final branch builds a Syndrom animation.
		if (preferences.isRandom()) {
			RandomCodes random = new RandomCodes(preferences.getCountK(), preferences.getLengthN(), 
					preferences.getSymbols(), preferences.isStop(), chapters, core, 500);
			return random.create(preparation, progress);
		} else {
			if (preferences.isLinearRandom() || preferences.isLinearSystematic() || preferences.isHamming()) {
				LinearCoder coder = new LinearCoder(preferences.getSymbols(), preferences.isStop(), chapters, core, 500);
				if (preferences.isLinearRandom()) {
					return coder.createLinear(preferences.getCountK(), preferences.getLengthN(), 
							preparation, progress);
				} else if (preferences.isLinearSystematic()) {
					return coder.createSystematic(preferences.getCountK(), preferences.getLengthN(), 
							preparation, progress);
				} else {
					// Hamming takes only r from the settings; the preferences label shows r = 3 as
					// n = 7 and k = 4.
					return coder.createHamming(preferences.getValueR(), preparation, progress);
				}
			} else {
				Syndrom syndrom = new Syndrom(preferences.getValueR(), preferences.getSymbols(), core, 500);
				return syndrom.create(preferences.isStop(), chapters, preparation, progress);
			}
		}
	}
	
	@Override
	public TextMode getHelp() {
		String language = core.getLanguageManager().getLanguage().getName();
		// Uses the same language check as for chapters, so the help page is rebuilt only after the
		// language name changes.
		if (helpLanguage == null || !helpLanguage.equals(language)) {
			help = null;
			helpLanguage = language;
		}
		if (help == null) { 
			Map<String, BBChapter> chapters = core.getCache().chapters(core.getModuleID(), 
					"help"+language);
			BBTextMode mode = new BBTextMode(core.getApplet());
			// Only the chapter named "help" from the help text is shown.
			mode.append(chapters.get("help"));
			help = mode;
		}
		return help;
	}
	
	@Override
	public JComponent getPreferences() {
		if (preferences == null) {
			preferences = new LinearCodesPreferences(generator, core.getModuleID(), core.getLanguageManager());
			// Defaults from the core parameters are applied once, when the panel is first created.
			preferences.setDefaults(core.getParameters());
		}
		return preferences;
	}
	
	/* (non-Javadoc)
	 * @see ch.ethz.graphics.animation.module.ReadySource#addReadyListener(ch.ethz.graphics.animation.module.ReadyListener)
	 */
	@Override
	public void addReadyListener(ReadyListener listener) {
		generator.addReadyListener(listener);
	}

	/* (non-Javadoc)
	 * @see ch.ethz.graphics.animation.module.ReadySource#removeReadyListener(ch.ethz.graphics.animation.module.ReadyListener)
	 */
	@Override
	public void removeReadyListener(ReadyListener listener) {
		generator.removeReadyListener(listener);
	}

	/* (non-Javadoc)
	 * @see ch.ethz.graphics.animation.module.ReadySource#getReadyState()
	 */
	@Override
	public ReadyState getReadyState() {
		return generator.getReadyState();
	}

	/* (non-Javadoc)
	 * @see ch.ethz.graphics.animation.module.ReadySource#getReadyText()
	 */
	@Override
	public String getReadyText() {
		return generator.getReadyText();
	}
	
}
