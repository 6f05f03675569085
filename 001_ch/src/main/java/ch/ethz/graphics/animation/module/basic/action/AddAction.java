package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Animation die ein Animatable zum AnimationContext hinzufügt.
 */
public class AddAction extends Action {
  

  /**
   * Das Animatable welches zur Liste hinzugefügt wird.
   */
  private Animatable animatable;
  

  /**
   * Konstruktor.
   * @param animatable Animatable welches hinzugefügt werden soll.
   * @param time Startzeit der Animation.
   */
  public AddAction(Animatable animatable,int time) {
    super(time);
    // Null is rejected here, so fire and unfire never hand null to the animation context.
    if (animatable==null) throw new IllegalArgumentException("The animatable must not be null");
    this.animatable = animatable;
  }


  /**
   * Fügt das animatable hinzu.
   */
  public void fire(Context context) {
    context.getAnimationContext().add(animatable);
  }


  /**
   * Entfernt das animatable.
   */
  public void unfire(Context context) {
    // Rewinding removes the animatable that fire added.
    context.getAnimationContext().remove(animatable);
  }

}
