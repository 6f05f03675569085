package ch.ethz.graphics.animation.module.basic;

import ch.ethz.graphics.animation.math.DoublePoint;

/**
 * Ein Objekt welches eine Position in einem Raum hat, sollte diese Schnittstelle implementieren.
 */
public interface Positioned {  
  
  /**
   * Gibt den Mittelpunkt des Objekts zurueck. Kann null sein!
   * @return DoublePoint Mittelpunkt des Objekts. Kann null sein (no center).
   */
  public DoublePoint getCenter();


  /**
   * Gibt die x Koordinate des Mittelpunkts zurück.
   * @return double x
   */
  public double getCenterX();


  /**
   * Gibt die y Koordinate des Mittelpunkts zurück.
   * @return double y
   */
  public double getCenterY();

  

}
