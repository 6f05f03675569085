package ch.ethz.graphics.animation.module.basic;

import ch.ethz.graphics.animation.math.DoublePoint;

/**
 * Ein Connectable Objekt ist ein Positioned Objekt.
 * Jedoch muss es auf Anfrage noch eine Angabe machen können,
 * welches der Schnittpunkt mit einer Linie ist, die durch den Mittelpunkt führt und sich auf der Aussenseite befindet.
 * Siehe Dazu getLineEnd(DoublePoint,DoublePoint).
 * @see Positioned
 */
public interface Connectable extends Positioned {


  /**
   * Liefert den Randpunkt des Objekts auf der Geraden von seinem Mittelpunkt zum übergebenen Punkt.
   * @param pa Der gegenueberliegende Punkt (Zeigerende).
   * @param point (out) Soll der Punkt sein. Kann null sein, rueckgabe ist trotzdem nicht null.
   * @return Der Punkt.
   */
  public DoublePoint getLineEnd(DoublePoint pa,DoublePoint point);


}
