package ch.ethz.graphics.animation.module.basic;

/**
 * Ein Blendable Objekt ist entweder durchsichtig oder nicht durchsichtig.
 * Dies kann mit einem alpha zwischen 0 und 1 angegeben werden.
 * 1 entspricht nicht Trasparent.
 * 0 entspricht komplett durchsichtig.
 */
public interface Blendable {


  /**
   * Setzt das Alpha.
   * @param alpha float
   */
  public abstract void setAlpha(float alpha);


  /**
   * Liest das Alpha (zwischen 0 und 1).
   * @return float
   */
  public abstract float getAlpha();


}
