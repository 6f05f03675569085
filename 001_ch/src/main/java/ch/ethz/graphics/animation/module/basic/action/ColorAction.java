package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.context.Context;

import java.awt.Color;

/**
 * Eine Animation die die Farbe setzt.
 */
public class ColorAction extends Action {
  

  /**
   * Colorable welches dargestellt wird.
   */
  private Colorable colorable;
  

  /**
   * Neue Color der Animation.
   */
  private Color color;


  /**
   * Die alte Farbe, falls man zurück muss.
   */
  private Color oldColor;


  /**
   * Konstruktor.
   * @param colorable Colorable
   * @param color Color neue Farbe
   * @param when int
   */
  public ColorAction(Colorable colorable, Color color, int when) {
    super(when);
    if (colorable==null) throw new IllegalArgumentException("Colorable must not be null");
    // color is not checked, so null is passed on to setColor as is.
    this.color = color;
    this.colorable = colorable;
  }


  /**
   * Sets the new Color.
   * @param context Context
   */
  protected void fire(Context context) {
    // The previous color is read when fired, so unfire restores exactly the color in place before
    // this action.
    oldColor = colorable.getColor();
    colorable.setColor(color);
  }
  

  /**
   * Setzt die alte Farbe.
   * @param context Context
   */
  protected void unfire(Context context) {
    colorable.setColor(oldColor);
  }

}
