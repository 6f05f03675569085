/*
 * Copies chosen fields of one Boundable's bounds onto another when fired, and restores the copy's
 * earlier bounds when unfired.
 */
package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Aktion, welche die Bounds eines Boundable auf ein anderes kopiert.
 */
public class BoundableCopyAction extends Action {
  
  /**
   * Bounds are only read from original and only written to copy, so original is never changed
   * here.
   */
  private Boundable original;
  private Boundable copy;
  /**
   * Each flag picks one field to take from original; a false flag keeps the copy's own value.
   */
  private boolean x;
  private boolean y;
  private boolean width;
  private boolean height;
  
  
  /**
   * Nimmt die alten Grenzen auf dieses Objekt.
   */
  private DoubleRectangle oldBounds;
  

  public BoundableCopyAction(Boundable original,Boundable copy,int when) {
    this(original,copy,true,true,true,true,when);
  }


  public BoundableCopyAction(Boundable original,Boundable copy,boolean x,boolean y,boolean width,boolean height,int when) {
    super(when);
    if (original==null) throw new IllegalArgumentException("The original must not be null");
    if (copy==null) throw new IllegalArgumentException("The copy must not be null");
    this.original = original;
    this.copy     = copy;
    this.x      = x;
    this.y      = y;
    this.width  = width;
    this.height = height;
  }
  

  /**
   * Kopiert die ausgewaehlten Werte der Bounds.
   * @param context Context
   */
  protected void fire(Context context) {
    // The snapshot is taken before setBounds so that unfire can restore it, and it also supplies
    // the unselected fields. Example: with only x true, original (5,0,10,10) and copy (1,2,3,4)
    // give (5,2,3,4).
    oldBounds = copy.getBounds();
    DoubleRectangle br = original.getBounds();
    copy.setBounds(new DoubleRectangle(
      x ? br.getX()      : oldBounds.getX(),
      y ? br.getY()      : oldBounds.getY(),
      width ? br.getWidth() : oldBounds.getWidth(),
      height ? br.getHeight() : oldBounds.getHeight())
    );
  }


  /**
   * Setzt die alten Bounds.
   * @param context Context
   */
  protected void unfire(Context context) {
    // Restores the snapshot saved by the latest fire call.
    copy.setBounds(oldBounds);
  }

}
