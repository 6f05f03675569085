package ch.ethz.graphics.animation.module.basic;

import ch.ethz.graphics.animation.math.DoublePoint;

/**
 * Ein Objekt welches sich verschieben lassen sollte, sollte diese Schnittstelle implementieren.
 * Positionable ist von Positioned abgeleitet. Das heisst, di Position kann gelesen werden.
 * @see Positioned
 */
public interface Positionable extends Positioned {


  /**
   * Setzt den Mittelpunkt des Objekts anhand eines DoublePoint.
   * @param center DoublePoint
   */
  public void setCenter(DoublePoint center);


  /**
   * Setzt den neuen Mittelpunkt (cx,cy) des Objekts.
   * @param cx double
   * @param cy double
   */
  public void setCenter(double cx, double cy);


  /**
   * Setzt den neuen Mittelpunkt x Wert des Objekts.
   * @param cx double x Koordinate des Mittelpunkts.
   */
  public void setCenterX(double cx);


  /**
   * Setzt den neuen Mittelpunkt y Wert  des Objekts.
   * @param cy double y Koordinate des Mittelpunkts.
   */
  public void setCenterY(double cy);


}
