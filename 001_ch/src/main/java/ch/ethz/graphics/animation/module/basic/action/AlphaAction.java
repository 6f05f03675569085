package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Animation die das Alpha setzt.
 */
public class AlphaAction extends Action {
  

  /**
   * Blendable welches veraendert wird.
   */
  private Blendable blendable;
  

  /**
   * Neues Alpha der Animation.
   */
  private float alpha;


  /**
   * Zu benutzen zum Alpha zurück zu nehmen.
   */
  private float old;


  /**
   * Konstruktor.
   * @param blendable Blendable
   * @param alpha float
   * @param time int
   */
  public AlphaAction(Blendable blendable,float alpha,int time) {
    super(time);
    if (blendable==null) throw new IllegalArgumentException("Blendable must not be null");
    // The range is inclusive: 0 and 1 are both accepted.
    if (alpha<0||alpha>1) throw new IllegalArgumentException("Alpha must be between 0 and 1");
    this.blendable = blendable;
    this.alpha     = alpha;
  }


  /**
   * Setzt das neue Alpha.
   * @param context Context
   */
  protected void fire(Context context) {
    // The previous alpha is read when fired, not at construction. unfire therefore restores
    // whatever was set just before, for example by an earlier AlphaAction.
    old = blendable.getAlpha();
    blendable.setAlpha(alpha);
  }


  /**
   * Setzt das alte Alpha.
   * @param context Context
   */
  protected void unfire(Context context) {
    blendable.setAlpha(old);
  }

}
