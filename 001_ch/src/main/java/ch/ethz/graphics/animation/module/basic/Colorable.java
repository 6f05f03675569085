package ch.ethz.graphics.animation.module.basic;

import java.awt.Color;

/**
 * Ein Objekt welches eine Farbe haben kann muss diese Schnittstelle implementieren.
 */
public interface Colorable {
  

  /**
   * Gibt die Farbe zurück.
   * @return Color
   */
  public Color getColor();


  /**
   * Setzt die Farbe.
   * @param color Color
   */
  public void setColor(Color color);

}
