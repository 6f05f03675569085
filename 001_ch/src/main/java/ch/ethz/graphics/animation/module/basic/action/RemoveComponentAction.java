package ch.ethz.graphics.animation.module.basic.action;

import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.AnimatableComponent;
import ch.ethz.graphics.animation.module.context.Context;

/**
 * Eine Animation die einen AnimatableComponent aus dem AnimationContext entfernt.
 */
public class RemoveComponentAction extends Action {


  /**
   * Der Component welcher entfernt wird.
   */
  private AnimatableComponent component;
   

  /**
   * Konstruktor.
   * @param component AnimatableComponent
   * @param when int
   */
  public RemoveComponentAction(AnimatableComponent component, int when) {
    super(when);
    if (component==null) throw new IllegalArgumentException("Component must not be null.");
    this.component = component;
  }


  /**
   * Fügt den Component wieder hinzu.
   * @param context Context
   */
  protected void unfire(Context context) {
    // Undoes fire: the component is added to the animation context again.
    context.getAnimationContext().addComponent(component);
  }
  

  /**
   * Entfernt den Component.
   * @param context Context
   */
  protected void fire(Context context) {
    // The reverse of AddComponentAction: the component is removed on fire and added back on
    // unfire.
    context.getAnimationContext().removeComponent(component);
  }

}
