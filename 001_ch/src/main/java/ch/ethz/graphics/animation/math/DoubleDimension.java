package ch.ethz.graphics.animation.math;

/**
 * A width and a height as doubles. The values cannot be changed.
 */
public class DoubleDimension {

  private final double width;
  private final double height;


  /**
   * Constructor.
   * @param width double
   * @param height double
   */
  public DoubleDimension(double width, double height) {
    this.width = width;
    this.height = height;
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

}
