package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Animation die ein Animatable aus dem AnimationContext entfernt.
 */
public class RemoveAction extends Action {
 

  /**
   * Das Animatable welches entfernt wird.
   */
  private Animatable animatable;


  /**
   * Die alte Position der z-Angabe.
   */
  private int z;


  /**
   * Konstruktor.
   * @param animatable Animatable welches entfernt werden soll.
   * @param time Startzeit der Animation.
   */
  public RemoveAction(Animatable animatable,int time) {
    super(time);
    this.animatable = animatable;
  }
  

  /**
   * Entfernt das animatable.
   */
  protected void fire(Context context) {
    // z is read before removal so that unfire can restore the old z position.
    z = context.getAnimationContext().getZ(animatable);
    context.getAnimationContext().remove(animatable);
  }


  /**
   * Fügt das animatable hinzu.
   */
  protected void unfire(Context context) {
    context.getAnimationContext().add(animatable);
    // The z position is set after re-adding, putting the animatable back at its old z.
    context.getAnimationContext().setZ(animatable,z);
  }

}
