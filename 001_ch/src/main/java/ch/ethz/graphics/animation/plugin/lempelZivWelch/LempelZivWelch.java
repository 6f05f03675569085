/*
 * Registers and builds the Lempel-Ziv-Welch compression animation for the host module. plugin
 * stores the core, then registers each language's resource file and caches its step texts and
 * help. createAnimation reads the preferences, then prepares Code, Intermezzo and Decode in that
 * fixed order, because each one starts at the timeline position left by the one before. The
 * preference panel is built lazily by ensurePreferences, which reads the core, so plugin must run
 * before any preference-related method.
 */
package ch.ethz.graphics.animation.plugin.lempelZivWelch;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.util.Map;

import javax.swing.JComponent;

/**
 * Animation for lempelzivwelch-compression
 */
public class LempelZivWelch implements Module {
	/** Preferences panel */
	private LempelZivWelchPreferences preferences;
	/** Help */
	private TextMode help;
	/** Language of help */
	private String helpLanguage;

	/** Core-module */
	private Core core;

	/**
	 * Makes sure that the preferences are there
	 */
	private void ensurePreferences() {
		// The panel is created once and reused, so later calls share its state and its ready
		// listeners.
		if (preferences == null) {
			preferences = new LempelZivWelchPreferences(this,core.getModuleID(),core.getLanguageManager(),core.getParameters());
		}
	}
	
	public void plugin(Core module) {
		core = module;
		
		String id = module.getModuleID();
		LanguageManager languageManager = module.getLanguageManager();
		Cache cache = module.getCache();
		ClassLoader classLoader = getClass().getClassLoader();
		for (String language : languageManager.getLanguages()) {
			// The cache keys "text"+language and "help"+language stored here are the ones
			// createAnimation and getHelp read back later.
			languageManager.addRessource(language, id,classLoader.getResource("data/plugin/" + language + "/lempelzivwelch.xml"));
			cache.store(id, "text" + language, classLoader.getResource("data/plugin/" + language + "/lempelzivwelch.txt"));
			cache.store(id, "help" + language, classLoader.getResource("data/plugin/" + language + "/lempelzivwelchHelp.txt"));
		}
	}
	
	public String getName() {
		return core.getLanguageManager().getLanguage().get(core.getModuleID(),"plugin");
	}
	
	public TextMode getHelp() {
		String language = core.getLanguageManager().getLanguage().getName();

		// update help if language changed
		if ((helpLanguage == null) || (!helpLanguage.equals(language))) {
			// helpLanguage is null on the first call, so help is always built then; after that it
			// is rebuilt only when the language name changes.
			help = null;
			helpLanguage = language;
		}
		
		if (help == null) {
			// read help

			Map<String,BBChapter> helpChapters = core.getCache().chapters(core.getModuleID(), "help" + language);
			// This local variable hides the field until the assignment below stores it.
			BBTextMode help = new BBTextMode(core.getApplet());
			help.append(helpChapters.get("help"));
			this.help = help;
		}
		return help;
	}
		
	public AnimationList createAnimation(Preparation preparation, Progress progress) {
		ensurePreferences();
		
		// gather options
		String string = preferences.getString();
		char[] symbols = preferences.getSymbolTable();
		
		BBTextMode mode = new BBTextMode(core.getApplet());
		// The second argument is read back as isMoveOut, which in Decode selects the longer path
		// that moves elements out of their row before and after each step.
		Sizes sizes = new Sizes(true, preferences.isNoOverlap());
		StopAndText stopsAndTexts = new StopAndText(core.getCache().chapters(core.getModuleID(), "text" + core.getLanguageManager().getLanguage().getName()),mode,core.getApplet());
		
		if (preferences.isStop()) {
			// set allowed stops and their depth
			stopsAndTexts.allowStop("findCurrentString", 2);
			// Each name allowed here must match the exact string that Code, Intermezzo or Decode
			// passes to stopAt; Intermezzo uses "intermezzo begin" with a space, even though its
			// text keys use an underscore.
			stopsAndTexts.allowStop("copyCurrentIntoDictionary",2);
			stopsAndTexts.allowStop("intermezzo begin",1);
			stopsAndTexts.allowStop("intermezzo end",1);
			stopsAndTexts.allowStop("decodeNormal",2);
			stopsAndTexts.allowStop("decodeUnnormal",2);
			stopsAndTexts.allowStop("copyAndInsert",2);
		}
		
		// create classes to handle different tasks
		Code code = new Code(500, symbols, string.toCharArray(),sizes);
		progress.setMinimum(0);
		// The range is doubled because Decode.prepare starts counting at the input length and then
		// adds the length of each decoded string. For example, input "ABAB" gives a maximum of 8,
		// and decoding moves the progress on from 4.
		progress.setMaximum(string.length() * 2);
		Intermezzo intermezzo = new Intermezzo(code);
		Decode decode = new Decode(intermezzo);
		
		// prepare
		code.prepare(preparation, progress, stopsAndTexts);
		// Intermezzo and Decode read their start time from the object prepared before them, so
		// this order must not change.
		intermezzo.prepare(preparation, progress, stopsAndTexts);
		decode.prepare(preparation, progress, core, string.length(), stopsAndTexts);
		
		// output
		AnimationList animation = new AnimationList();
		// adds the text
		animation.add(new CompileTextMode(mode));
		// all the animations
		animation.add(code.toAnimation(preparation, progress));
		// The result is added to the list Decode took from Code, not to the local list, so it only
		// shows up if code.toAnimation includes that list.
		decode.toAnimation(preparation, progress);

		return animation;
	}

	public JComponent getPreferences() {
		ensurePreferences();
		return preferences;
	}
	
	public void addReadyListener(ReadyListener listener) {
		ensurePreferences();
		preferences.addReadyListener(listener);
	}

	public void removeReadyListener(ReadyListener listener) {
		ensurePreferences();
		preferences.removeReadyListener(listener);
	}

	public ReadyState getReadyState() {
		ensurePreferences();
		return preferences.getReadyState();
	}

	public String getReadyText() {
		ensurePreferences();
		return preferences.getReadyText();
	}
}
