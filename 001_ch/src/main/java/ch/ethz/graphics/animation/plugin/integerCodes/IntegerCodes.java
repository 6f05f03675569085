/*
 * Plugs the integer-code animation into the core. plugin registers per-language resources and
 * creates the ready generator. getPreferences lazily builds the settings panel, and
 * createAnimation passes its number, change and stop settings to a new CodeGenerator with depth 4.
 * Ready state and listeners are delegated to the generator, so plugin must run before any of those
 * calls.
 */
package ch.ethz.graphics.animation.plugin.integerCodes;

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

/**
 * Module that produces an animation demonstrating the coding
 * of integer numbers.
 * 
 *
 */
public class IntegerCodes implements Module {
	private ReadyGenerator generator;
	private IntegerCodesPreferences preferences;
	private TextMode help;
	private String helpLanguage;
	private Core core;
	
	public void plugin(Core core){
		this.core = core;
		String id = core.getModuleID();
		LanguageManager lm = core.getLanguageManager();
		Cache cache = core.getCache();
		ClassLoader cl = this.getClass().getClassLoader();
		for(String language:lm.getLanguages()){
			// For each language, labels go to the language manager, the explanation under "text"
			// plus the language (read by CodeGenerator), and the help under "help" plus the
			// language, all keyed by the module id.
			lm.addRessource(language, id, cl.getResource("data/plugin/"+language+"/integer.xml"));
			cache.store(
					id,
					"text" + language,
					cl.getResource("data/plugin/"+language+"/integer.txt")
			);
			cache.store(
					id,
					"help" + language,
					cl.getResource("data/plugin/"+language+"/integerHelp.txt")
			);
		}
		
		generator = new ReadyGenerator(this, lm);
	}
	
	public String getName(){
		return core.getLanguageManager().getLanguage().get(core.getModuleID(), "plugin");
	}
	
	/**
	 * The built help mode is cached and rebuilt only when the current language name differs from
	 * the one it was built for.
	 */
	public TextMode getHelp(){
		String language = core.getLanguageManager().getLanguage().getName();
		
		if(helpLanguage == null || !helpLanguage.equals(language)){
			help = null;
			helpLanguage = language;
		}
		
		if(help == null){
			if(help == null){
				Map<String, BBChapter> chapters = core.getCache().chapters(core.getModuleID(), "help" + language);
				BBTextMode mode = new BBTextMode(core.getApplet());
				mode.append(chapters.get("help"));
				help = mode;
			}
		}
		return help;
	}
	
	/**
	 * preferences exists only after getPreferences has run; depth 4 also meets CodeGenerator's
	 * need for level 2 values.
	 */
	public AnimationList createAnimation(Preparation preparation, Progress p){
		CodeGenerator code = new CodeGenerator(core);
		CodeInfo info = new CodeInfo(preferences.getNumber(), 4);
		return code.create(preparation, p, info, preferences.isChange(), preferences.isStop());
	}
	
	private void ensurePreferences(){
		// Built on first request with the generator, so plugin must already have run.
		if(preferences == null){
			preferences = new IntegerCodesPreferences(
					generator,
					core.getModuleID(),
					core.getLanguageManager(),
					core.getParameters()
			);
		}
	}
	
	public JComponent getPreferences(){
		ensurePreferences();
		return preferences;
	}
	
	public void addReadyListener(ReadyListener listener) {
		generator.addReadyListener(listener);
	}

	public void removeReadyListener(ReadyListener listener) {
		generator.removeReadyListener(listener);
	}
	
	public ReadyState getReadyState(){
		return generator.getReadyState();
	}
	
	public String getReadyText(){
		return generator.getReadyText();
	}
}
