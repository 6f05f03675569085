package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Positionable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Animation welche ein Positionable um deltaX und deltaY verschiebt.
 */
public class DeltaMoveAction extends Action {


  private Positionable positionable;
  private double deltaX;
  private double deltaY;


  /**
   * Constructor.
   * @param positionable Gegenstand der Animation
   * @param deltaX double In x Richtung.
   * @param deltaY double In y Richtung.
   * @param time int Startzeit der Animation.
   */
  public DeltaMoveAction(Positionable positionable,double deltaX,double deltaY,int time) {
    super(time);
    if (positionable==null) throw new IllegalArgumentException("Positionable must not be null");
    this.positionable = positionable;
    this.deltaX       = deltaX;
    this.deltaY       = deltaY;
  }


  /**
   * Inkrementiere das Positionable mit dem Delta Betrag.
   * @param context Context
   */
  protected void fire(Context context) {
    // Relative move from the center at fire time. For example, center (3,4) with delta (1,-2)
    // gives (4,2).
    positionable.setCenter(positionable.getCenterX()+deltaX,positionable.getCenterY()+deltaY);
  }
  

  /**
   * Inkrementiere das Positionable mit dem Negatives Delta Betrag.
   * @param context Context
   */
  protected void unfire(Context context) {
    // Subtracts the same delta. This returns to the start only if nothing else moved the object in
    // between.
    positionable.setCenter(positionable.getCenterX()-deltaX,positionable.getCenterY()-deltaY);
  }

}
