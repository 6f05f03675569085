package ch.ethz.graphics.animation.math;

/**
 * Some math stuff for the animations.
 */
public class AMath {

  /** Constructor */
  private AMath() {
  }


  /**
   * Calculates a smooth function (enter in =0 and leave out =1, speed always 0 at =0 und =1).
   * @param value double
   */
  public static double smooth(double value) {
    double p = value*value;
    // Smoothstep 3v²-2v³: 0 at 0, 1 at 1, slope 0 at both ends; e.g. 0.5 gives 0.5.
    return 3.0*p - 2.0*p*value;
  }
  

  /**
   * Differenz der glatten Funktion an zwei Stellen.
   * @param t double
   * @param dt double
   * @return double
   */
  public static double smooth(double t,double dt) {
    double v0 = smooth(t-dt);
    double v1 = smooth(t);
    // Gain over [t-dt, t]; e.g. t=1, dt=0.5 gives 1-0.5=0.5.
    return v1-v0; 
  }

}
