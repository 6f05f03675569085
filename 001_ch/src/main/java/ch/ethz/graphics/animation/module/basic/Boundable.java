package ch.ethz.graphics.animation.module.basic;

import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;

/**
 * Ein Boundable Objekt besteht aus einem Rechteck - zusammengesetzt aus Koordinate und Grösse.
 * Die Koordinate ist die linke obere Ecke des umschliessenden Rechtecks.
 * Länge und Breite können positiv, negativ oder null sein.
 */
public interface Boundable {


  /**
   * Returns a copy of the x,y, width and height values as a DoubleRectangle object.
   * @return DoubleRectangle
   */
  public abstract DoubleRectangle getBounds();


  /**
   * Returns an x coordinate that represents the x position of the interior component.
   * @return double
   */
  public abstract double getX();


  /**
   * Returns a y coordinate that represents the y position of the interior component.
   * @return double
   */
  public abstract double getY();


  /**
   * Returns a width indicating the width of the interior component.
   * @return double
   */
  public abstract double getWidth();


  /**
   * Returns a height indicating the height of the interior component.
   * @return double
   */
  public abstract double getHeight();


  /**
   * Gets the location of this component in the form of a point specifying the component's top-left corner.
   * @return DoublePoint
   */
  public abstract DoublePoint getLocation();


  /**
   * Returns the current size of this component's internal bounds.
   * @return DoubleDimension
   */
  public abstract DoubleDimension getSize();


  /**
   * Moves and resizes this component.
   * @param bounds DoubleRectangle
   */
  public abstract void setBounds(DoubleRectangle bounds);


  /**
   * Moves and resizes this component.
   * @param x double
   * @param y double
   * @param width double
   * @param height double
   */
  public abstract void setBounds(double x, double y, double width, double height);


  /**
   * Changes the x position of this component's interior bounds.
   * @param x double
   */
  public abstract void setX(double x);


  /**
   * Changes the y position of this component's interior bounds.
   * @param y double
   */
  public abstract void setY(double y);


  /**
   * Changes the width of this component's interior bounds.
   * @param width double
   */
  public abstract void setWidth(double width);


  /**
   * Changes the height of this component's interior bounds.
   * @param height double
   */
  public abstract void setHeight(double height);


  /**
   * Moves this component to a new location.
   * The top-left corner of the new location is specified by x and y.
   * @param x double
   * @param y double
   */
  public abstract void setLocation(double x,double y);


  /**
   * Resizes the interior bounds of this component.
   * @param width double
   * @param height double
   */
  public abstract void setSize(double width, double height);
  
}
