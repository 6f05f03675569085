package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.Positionable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Animation, welche ein Positionable auf die Verbindungslinie zweier Connectables setzt.
 */
public class ConnectionPositionSnapshot extends Action {


  private Connectable left;
  private Connectable right;
  private Positionable positionable;
  private double wheight;
  private DoublePoint point;


  /**
   * Konstruktor.
   * @param positionable Das Objekt auf der Verbindungslinie.
   * @param left Linker Endpunkt der Verbindungslinie.
   * @param right Rechter Endpunkt der Verbindungslinie.
   * @param wheight Gewicht zwischen 0 und 1 auf der Verbindungslinie, kann auch <0 oder >1 sein.
   * @param when int
   */
  public ConnectionPositionSnapshot(Positionable positionable,Connectable left,Connectable right,double wheight,int when) {
    super(when);
    if (left==null) throw new IllegalArgumentException("Left must not be null");
    if (right==null) throw new IllegalArgumentException("Right must not be null");
    if (positionable==null) throw new IllegalArgumentException("Positionable must not be null");
    this.left = left;
    this.right = right;
    this.positionable = positionable;
    this.wheight = wheight;
  }


  /**
   * Sets the new Connection position.
   * @param context Context
   */
  protected void fire(Context context) {
    // The old center is kept for unfire. According to Positioned it may be null.
    point = positionable.getCenter();
    DoublePoint pl = left.getCenter();
    DoublePoint pr = right.getCenter();
    DoublePoint l = new DoublePoint();
    DoublePoint r = new DoublePoint();
    // Each end is the border point of one connectable facing the other's center. The position
    // therefore lies between the outlines, not between the centers.
    l = left.getLineEnd(pr,l);
    r = right.getLineEnd(pl,r);
    // Linear blend: weight 0 gives the left border point and 1 the right. For example, l=(0,0),
    // r=(10,4) and weight 0.25 give (2.5,1). Weights outside 0..1 extrapolate along the line.
    positionable.setCenter(
      (1.0-wheight)*l.getX()+wheight*r.getX(),
      (1.0-wheight)*l.getY()+wheight*r.getY()
    );
  }
  

  /**
   * Setzt die alte Position.
   * @param context Context
   */
  protected void unfire(Context context) {
    positionable.setCenter(point);
  }

}
