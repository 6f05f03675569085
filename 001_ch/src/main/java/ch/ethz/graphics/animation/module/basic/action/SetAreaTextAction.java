package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Animation die den Text eines AreaText setzt.
 */
public class SetAreaTextAction extends Action {


  /**
   * AreaText welches sich veraendert.
   */
  private AreaText<?> area;
  

  /**
   * Neuer Text.
   */
  private String text;


  /**
   * Der alte Text.
   * Kann auch null sein.
   */
  private String oldText;


  /**
   * Konstruktor.
   * @param area AreaText
   * @param text String
   * @param when int
   */
  public SetAreaTextAction(AreaText<?> area,String text,int when) {
    super(when);
    if (area==null) throw new IllegalArgumentException("Area must not be null");
    // The new text must be non-null. The old text is read when fired, may be null, and is restored
    // as it was.
    if (text==null) throw new IllegalArgumentException("Text must not be null");
    this.area = area;
    this.text = text;
  }


  /**
   * Setzt den Text.
   * @param context Context
   */
  protected void fire(Context context) {
    oldText = area.getText();
    area.setText(text);
  }
  

  /**
   * Setzt den alten Text wieder.
   * @param context Context
   */
  protected void unfire(Context context) {
    area.setText(oldText);
  }

}
