package ch.ethz.graphics.animation.math;

/**
 * The space at the four sides of a box, as doubles. The values cannot be changed.
 */
public class DoubleInsets {

  private final double top;
  private final double left;
  private final double bottom;
  private final double right;


  /**
   * Constructor, in the order of java.awt.Insets.
   * @param top double
   * @param left double
   * @param bottom double
   * @param right double
   */
  public DoubleInsets(double top, double left, double bottom, double right) {
    this.top = top;
    this.left = left;
    this.bottom = bottom;
    this.right = right;
  }


  /**
   * Returns the space above.
   * @return double
   */
  public double getTop() {
    return top;
  }


  /**
   * Returns the space at the left.
   * @return double
   */
  public double getLeft() {
    return left;
  }


  /**
   * Returns the space below.
   * @return double
   */
  public double getBottom() {
    return bottom;
  }


  /**
   * Returns the space at the right.
   * @return double
   */
  public double getRight() {
    return right;
  }

}
