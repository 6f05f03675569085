package ch.ethz.graphics.animation.module.basic;

import java.awt.Component;

/**
 * Jedes Objekt das an einem Animation-Programm angehängt wird
 * muss diese Schnittstelle implementieren.
 */
public interface AnimatableComponent {


  /**
   * Muss nach einer Änderung der Margins aufgerufen werden.
   * Wurde nur das width und height geändert so wird rebound() nicht benötigt.
   * Setzt die innere Bounds neu, und schaut dass der Component sich nicht
   * über den übrigen Component ausbreitet.
   */
  public abstract void rebound();


  /**
   * Setzt das AnimationDisplay.
   * @param ad AnimationDisplay
   */
  public abstract void setAnimationDisplay(AnimationDisplay ad);
  
  
  /**
   * Liefert den Component, welcher dazu dient, den AnimationDisplay einzuhängen.
   * @return Component
   */
  public abstract Component getComponent();

}
