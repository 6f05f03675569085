package ch.ethz.graphics.animation.module.basic;

import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.Graphics2D;

/**
 * Jedes Objekt das an einem Animation-Programm angeh‰ngt wird
 * muss diese Schnittstelle implementieren.
 */
public interface Animatable {

  /**
   * Zeichnet ein Objekt.
   * @param g Graphics
   */
  public abstract void paint(Graphics2D g);


  /**
   * Setzt das AnimationDisplay.
   * @param ad AnimationDisplay
   */
  public abstract void setAnimationDisplay(AnimationDisplay ad);
  
  
  /**
   * Setzt den AnimatableContext.
   * @param context AnimatableContext
   */
  public abstract void setAnimatableContext(AnimatableContext context);

}
