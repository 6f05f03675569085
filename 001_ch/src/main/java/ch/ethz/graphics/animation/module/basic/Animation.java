package ch.ethz.graphics.animation.module.basic;

import ch.ethz.graphics.animation.module.context.Context;

/**
 * Animation Schnittstelle.
 * @see Action
 */
public interface Animation {


  /**
   * Gibt die Startzeit der Animation zurück.
   * @return int
   */
  public int getStartTime();


  /**
   * Gibt die Dauer der Animation zurück.
   * @return int
   */
  public int getDuration();


  /**
   * Gibt die Endzeit der Animation zurück.
   * @return int
   */
  public int getEndTime();


  /**
   * Startet die Animation.
   * @param context Context
   */
  public void start(Context context);


  /**
   * Startet die Animation zurück.
   * @param context Context
   */
  public void unstart(Context context);


  /**
   * Beendet die Animation.
   * @param context Context
   */
  public void finish(Context context);


  /**
   * Beendet das Starten der Animation zurück.
   * @param context Context
   */
  public void unfinish(Context context);


  /**
   * Kompiliert die Animation.
   * @param context Context
   */
  public void compile(Context context);


  /**
   * Animiert die Animation.
   * @param context Context
   * @param time int
   * @param relativTime double
   * @param dt int
   * @param relativDt double
   */
  public void animate(Context context, int time, double relativTime, int dt, double relativDt);

}
