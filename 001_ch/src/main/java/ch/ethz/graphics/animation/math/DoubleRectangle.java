package ch.ethz.graphics.animation.math;

/**
 * A rectangle with double coordinates. Width and height may be negative or zero.
 */
public class DoubleRectangle {

  private double x;
  private double y;
  private double width;
  private double height;


  /** The rectangle (0, 0, 0, 0). */
  public DoubleRectangle() {
  }


  /**
   * Constructor.
   * @param x double
   * @param y double
   * @param width double
   * @param height double
   */
  public DoubleRectangle(double x, double y, double width, double height) {
    this.x = x;
    this.y = y;
    this.width = width;
    this.height = height;
  }


  /**
   * Copies the values of the given rectangle.
   * @param other DoubleRectangle
   */
  public DoubleRectangle(DoubleRectangle other) {
    this(other.x, other.y, other.width, other.height);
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
   * Returns the width.
   * @return double
   */
  public double getWidth() {
    return width;
  }


  /**
   * Returns the height.
   * @return double
   */
  public double getHeight() {
    return height;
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
   * Sets the width.
   * @param width double
   */
  public void setWidth(double width) {
    this.width = width;
  }


  /**
   * Sets the height.
   * @param height double
   */
  public void setHeight(double height) {
    this.height = height;
  }

}
