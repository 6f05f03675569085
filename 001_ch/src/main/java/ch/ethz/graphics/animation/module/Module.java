package ch.ethz.graphics.animation.module;

import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import javax.swing.JComponent;

/**
 * Pluggable module: bound to a Core by plugin, builds an AnimationList from a Preparation, and
 * reports its readiness to ReadyListeners.
 */
public interface Module {
  
  /**
   * READY means the module can be used; for ERROR or WARNING getReadyText gives the explanation.
   */
  public static enum ReadyState {ERROR,WARNING,READY};

  
  /**
   * Bindet das Modul an den Core an.
   * @param core Core
   */
  public void plugin(Core core);
  

  /**
   * Gibt den Namen des Moduls zurück.
   * @return String
   */
  public String getName();


  /**
   * Erzeugt die Animation.
   * @param preparation Preparation
   * @param progress Progress
   * @return AnimationList
   */
  public AnimationList createAnimation(Preparation preparation,Progress progress);
  
  
  /**
   * Diese Methode soll Hilfe bezüglich des Plugins geben.
   * @return TextMode
   */
  public TextMode getHelp();


  /**
   * Liefert ein Swing Component zum einstellen der Voreinstellungen des Plugins.
   * @return JComponent
   */
  public JComponent getPreferences();
  
  

  /**
   * Adds a ReadyListener to this Module.
   * @param listener ReadyListener
   */
  public void addReadyListener(ReadyListener listener);


  /**
   * Removes a ReadyListener from this Module.
   * @param listener ReadyListener
   */
  public void removeReadyListener(ReadyListener listener);
  

  /**
   * Returns the ReadyState.
   * @return ReadyState
   */
  public ReadyState getReadyState();


  /**
   * Returns the ReadyText. The ReadyText is a text associated with a not "READY" state. 
   * @return String
   */
  public String getReadyText();

}
