package ch.ethz.graphics.animation.module;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.language.LanguageManager;

import java.applet.Applet;
import java.util.Map;

/**
 * What a module gets in plugin: its ID, its parameters, the hosting applet, the language manager
 * and the cache.
 */
public interface Core {

  public String getModuleID();
  public Map<String,String> getParameters();
  public Applet getApplet();


  /**
   * Liefert den LanguageManager.
   * @return LanguageManager
   */
  public LanguageManager getLanguageManager();

  /**
   * Gibt den Cache zurück.
   * @return Cache
   */
  public Cache getCache();

}
