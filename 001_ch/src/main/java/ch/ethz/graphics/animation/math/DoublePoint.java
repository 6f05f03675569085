package ch.ethz.graphics.animation.math;

/**
 * A point with double coordinates. The values can be changed.
 */
public class DoublePoint {

  private double x;
  private double y;


  /** The point (0, 0). */
  public DoublePoint() {
  }


  /**
   * Constructor.
   * @param x double
   * @param y double
   */
  public DoublePoint(double x, double y) {
    this.x = x;
    this.y = y;
  }


  /**
   * Returns the x coordinate.
   * @return double
   */
  public double getX() {
    return x;
  }


  /**
   * Returns the y coordinate.
   * @return double
   */
  public double getY() {
    return y;
  }


  /**
   * Sets the x coordinate.
   * @param x double
   */
  public void setX(double x) {
    this.x = x;
  }


  /**
   * Sets the y coordinate.
   * @param y double
   */
  public void setY(double y) {
    this.y = y;
  }


  /**
   * Sets both coordinates.
   * @param x double
   * @param y double
   */
  public void set(double x, double y) {
    this.x = x;
    this.y = y;
  }


  /**
   * Returns a new point with the same coordinates.
   * @return DoublePoint
   */
  public DoublePoint clone() {
    return new DoublePoint(x, y);
  }

}
