/*
 * Adds to TextMode a single setter taking a float size.
 */
package ch.ethz.graphics.animation.module.basic;

public interface ResizableTextMode extends TextMode {

  public void setSize(float size);

}
