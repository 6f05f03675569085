package ch.ethz.graphics.animation.module;

/**
 * Only the module is passed; read the new state and text from it.
 */
public interface ReadyListener {
  

  /**
   * The readyState or the readyText of a module changes. The new values can be obtain from the source.
   * @param source Module
   */
  public void readyStateChanged(Module source);

}
