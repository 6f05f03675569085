package ch.ethz.graphics.animation.module.basic;

import ch.ethz.graphics.animation.gui.text.EditorListener;
import ch.ethz.graphics.animation.module.context.TextContext;

import javax.swing.text.Document;
import javax.swing.text.EditorKit;

/**
 * Ermoeglicht das anzeigen von Text fuer Plugins.
 */
public interface TextMode {

  /**
   * The Swing document and the editor kit that show this mode's text.
   */
  public Document getDocument();
  public EditorKit getEditorKit();


  /**
   * Diese Methode wird verwendet um einen EditorListener zu bekommen.
   * @return EditorListener
   */
  public EditorListener getEditorListener();


  /**
   * Setzt den TextContext des Textmodes.
   */
  public void setContext(TextContext context);
  

}
