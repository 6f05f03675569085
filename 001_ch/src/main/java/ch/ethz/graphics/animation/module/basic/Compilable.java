package ch.ethz.graphics.animation.module.basic;

import ch.ethz.graphics.animation.module.context.Context;

/**
 * Compilable ist eine nicht da seiende Animation.
 * Sie soll nur einer Liste zur Kompilation hinzugefuegt werden.
 * Dadurch wird eine Kompilation nur dieser Liste moeglich. z. B. bei Verschiebungen ...
 */
public abstract class Compilable implements Animation {
  
  
  /**
   * Gibt die Startzeit der Animation zurück.
   * @return int
   */
  public int getStartTime() {
    // Start, duration and end are all 0, and every playback hook is empty. Only compile, which is
    // left to subclasses, does any work.
    return 0;
  }


  /**
   * Gibt die Dauer der Animation zurück.
   * @return int
   */
  public int getDuration() {
    return 0;
  }


  /**
   * Gibt die Endzeit der Animation zurück.
   * @return int
   */
  public int getEndTime() {
    return 0;
  }


  /**
   * Startet die Animation.
   * @param context Context
   */
  public void start(Context context) {
  }


  /**
   * Startet die Animation zurück.
   * @param context Context
   */
  public void unstart(Context context) {
  }


  /**
   * Beendet die Animation.
   * @param context Context
   */
  public void finish(Context context) {
  }


  /**
   * Beendet das Starten der Animation zurück.
   * @param context Context
   */
  public void unfinish(Context context) {
  }


  /**
   * Animiert die Animation.
   * @param context Context
   * @param time int
   * @param relativTime double
   * @param dt int
   * @param relativDt double
   */
  public void animate(Context context, int time, double relativTime, int dt, double relativDt) {
  }


}
