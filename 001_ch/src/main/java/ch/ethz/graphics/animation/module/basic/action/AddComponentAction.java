package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.AnimatableComponent;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Animation die einen AnimatableComponent zum AnimationContext hinzufügt.
 */
public class AddComponentAction extends Action {


  /**
   * Der Component welcher hinzugefügt wird.
   */
  private AnimatableComponent component;
   

  /**
   * Konstruktor.
   * @param component AnimatableComponent
   * @param when int
   */
  public AddComponentAction(AnimatableComponent component, int when) {
    super(when);
    // Null is rejected here, so fire and unfire never hand null to the animation context.
    if (component==null) throw new IllegalArgumentException("Component must not be null.");
    this.component = component;
  }


  /**
   * Fügt den Component hinzu.
   * @param context Context
   */
  protected void fire(Context context) {
    context.getAnimationContext().addComponent(component);
  }


  /**
   * Entfernt den Component wieder.
   * @param context Context
   */
  protected void unfire(Context context) {
    // Undoes fire: the component leaves the animation context again.
    context.getAnimationContext().removeComponent(component);
  }

}
