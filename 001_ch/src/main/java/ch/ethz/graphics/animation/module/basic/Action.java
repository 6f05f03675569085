package ch.ethz.graphics.animation.module.basic;

import ch.ethz.graphics.animation.module.context.Context;

/**
 * Action ist eine besondere Form der Animation ohne Dauer.
 * Sie wird zu ihrer Startzeit aktiviert (fire) und beim Zurueckspulen
 * wieder zurueck genommen (unfire).
 * @see Animation
 */
public abstract class Action implements Animation {
  
  /**
   * Zeit an der die Aktion ausgefuehrt wird.
   */
  private int time;
  
  /**
   * Konstruktor.
   * @param time int
   */
  public Action(int time) {
    // Negative start times are rejected; zero is allowed.
    if (time<0) throw new IllegalArgumentException("time must not be < 0");
    this.time = time;
  }


  /**
   * Mache das was du tuen musst.
   * @param context Context
   */
  protected abstract void fire(Context context);


  /**
   * Nimm zurück, was fire getan hat.
   * @param context Context
   */
  protected abstract void unfire(Context context);



  /**
   * Gibt die Startzeit der Animation zur¸ck.
   * @return int
   */
  public int getStartTime() {
    return time;
  }


  /**
   * Gibt die Dauer der Animation zur¸ck.
   * @return int
   */
  public int getDuration() {
    // An action takes no time, so its end time always equals its start time.
    return 0;
  }


  /**
   * Gibt die Endzeit der Animation zur¸ck.
   * @return int
   */
  public int getEndTime() {
    return getStartTime();
  }


  /**
   * Startet die Animation.
   * @param context Context
   */
  public void start(Context context) {
    // start fires and unstart unfires. Rewinding depends on this, so unfire must undo exactly what
    // fire did. finish, unfinish, compile and animate do nothing by default.
    fire(context);
  }


  /**
   * Startet die Animation zur¸ck.
   * @param context Context
   */
  public void unstart(Context context) {
    unfire(context);
  }


  /**
   * Beendet die Animation.
   * @param context Context
   */
  public void finish(Context context) {
  }


  /**
   * Beendet das Starten der Animation zur¸ck.
   * @param context Context
   */
  public void unfinish(Context context) {
  }


  /**
   * Kompiliert die Animation.
   * @param context Context
   */
  public void compile(Context context) {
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
