/*
 * Builds the Shannon-Fano animation module: plugin registers each language's resource files with
 * the core and creates the ReadyGenerator that reports readiness. createAnimation turns the
 * preference panel's symbols and probabilities into a CodeInfo and hands it to a CodeGenerator.
 * plugin must run before any other method, because core and generator are set only there.
 * createAnimation also needs getPreferences to have built the panel first, since preferences
 * starts out null.
 */
package ch.ethz.graphics.animation.plugin.shannonfano;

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
 * Module to generate Shannon Fano codes
 */
public class ShannonFano implements Module {
  private ReadyGenerator       generator;
  private ShannonFanoPreferences   preferences;
  private TextMode             help;
  private String               helpLanguage;
  private Core                 core;
  /**
   * For every language, this registers the XML resource with the language manager and stores the
   * text and help files in the cache under "text" and "help" plus the language name. getHelp later
   * reads the "help" key, so the two key formats must match.
   */
  public void plugin(Core core) {
    this.core = core;
    String id = core.getModuleID();
    LanguageManager manager = core.getLanguageManager();
    Cache cache = core.getCache();
    ClassLoader loader = getClass().getClassLoader();
    for (String name : manager.getLanguages()) {
      manager.addRessource(name, id, loader.getResource("data/plugin/" + name
          + "/shannonfano.xml"));
      cache.store(id, "text" + name, loader.getResource("data/plugin/" + name
          + "/shannonfano.txt"));
      cache.store(id,"help"+name, loader.getResource("data/plugin/" + name
          + "/shannonfanoHelp.txt"));
    }
    // The listener and ready-state methods below all delegate to this generator, and the
    // preferences panel reports its checks through it.
    generator = new ReadyGenerator(this,manager);
  }
  public String getName() {
    return core.getLanguageManager().getLanguage().get(core.getModuleID(),
        "plugin");
  }
  public AnimationList createAnimation(Preparation preparation,
      Progress progress) {
    // CodeInfo sorts its own copies of these arrays by probability, so the panel's order does not
    // matter here.
    CodeInfo info = new CodeInfo(preferences.getSymbols(), preferences
        .getProbabilities());
    CodeGenerator code = new CodeGenerator(info);
    return code.create(preparation, progress,core,preferences.isStop());
  }
  public TextMode getHelp() {
    String language=core.getLanguageManager().getLanguage().getName();
    // The help is cached for one language only. On the first call helpLanguage is null, so the
    // help is built; after a language switch the old help is dropped and rebuilt from the new
    // language's help file.
    if (helpLanguage==null||!helpLanguage.equals(language)) {
      help=null;
      helpLanguage=language;
    }
    if (help==null) {
      // Only the chapter named "help" from the cached help file is shown.
      Map<String,BBChapter> chapters=core.getCache().chapters(core.getModuleID(),"help"+language);
      BBTextMode mode=new BBTextMode(core.getApplet());
      mode.append(chapters.get("help"));
      help=mode;
    }
    return help;
  }
  public JComponent getPreferences() {
    // The panel is created lazily, once, and gets the same generator so that its validation
    // results appear in this module's ready state.
    if (preferences == null)
      preferences = new ShannonFanoPreferences(generator,core.getModuleID(),core.getLanguageManager(),core.getParameters());
    return preferences;
  }
  public void addReadyListener(ReadyListener listener) {
    generator.addReadyListener(listener);
  }
  public void removeReadyListener(ReadyListener listener) {
    generator.removeReadyListener(listener);
  }
  public Module.ReadyState getReadyState() {
    return generator.getReadyState();
  }
  public String getReadyText() {
    return generator.getReadyText();
  }
}
