package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Setzen der Bounds.
 */
public class BoundAction extends Action {
  

  /**
   * Boundable welches veraendert wird.
   */
  private Boundable boundable;
  

  /**
   * Neue Bounds der Animation.
   */
  private DoubleRectangle bounds;


  /**
   * Zu benutzen zum die Bounds zurück zu nehmen.
   */
  private DoubleRectangle oldBounds;


  /**
   * Konstruktor.
   * @param boundable Boundable
   * @param bounds Rectangle
   * @param time int
   */
  public BoundAction(Boundable boundable,DoubleRectangle bounds,int time) {
    super(time);
    if (boundable==null) throw new IllegalArgumentException("Boundable must not be null");
    // Null bounds are rejected, so fire never sets null bounds.
    if (bounds==null) throw new IllegalArgumentException("Bounds must not be null");
    this.boundable = boundable;
    this.bounds    = bounds;
  }


  /**
   * Konstruktor.
   * @param boundable Boundable
   * @param x double
   * @param y double
   * @param width double
   * @param height double
   * @param time int
   */
  public BoundAction(Boundable boundable,double x,double y,double width,double height,int time) {
    // The rectangle is built once and set again on every fire.
    this(boundable,new DoubleRectangle(x,y,width,height),time);
  }


  /**
   * Setzt die neuen Bounds.
   * @param context Context
   */
  protected void fire(Context context) {
    // The old bounds are read when fired, so unfire restores the state just before this action,
    // not the state at construction.
    oldBounds = boundable.getBounds();
    boundable.setBounds(bounds);
  }


  /**
   * Setzt die alten Bounds.
   * @param context Context
   */
  protected void unfire(Context context) {
    boundable.setBounds(oldBounds);
  }

}
