package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Animation die ein BBChapter an einen BBTextMode anhängt.
 */
public class AddTextAction extends Action {


  private BBChapter chapter;
  private BBTextMode mode;


  /**
   * Appends the chapter to the mode at the given time. Both must be non-null.
   */
  public AddTextAction(BBChapter chapter, BBTextMode mode, int time) {
    super(time);
    if (chapter==null) throw new IllegalArgumentException("BBChapter must not be null");
    if (mode==null) throw new IllegalArgumentException("Mode must not be null");
    this.chapter = chapter;
    this.mode = mode;
  }


  /**
   * Fügt den Text hinzu.
   * @param context Context
   */
  protected void fire(Context context) {
    mode.append(chapter);
  }


  /**
   * Entfernt den Text.
   * @param context Context
   */
  protected void unfire(Context context) {
    // Rewinding removes the chapter that fire appended.
    mode.remove(chapter);
  }

}
