package ch.ethz.graphics.animation.module.basic;

/**
 * Dieses Interface ist eine Art Ansicht auf eine Komponente.
 * Man kann so mit verschiedenen Koordinatensystemen arbeiten.
 * und dennoch immer mit dem gleichen Objekt.
 */
public interface AnimationDisplay {


  /**
   * Gibt die Screenkoordinate bezüglich der übergebenen Koordinate zurück.
   * @param x double
   * @return int
   */
  public int toScreenX(double x);


  /**
   * Gibt die Screenkoordinate bezüglich der übergebenen Koordinate zurück.
   * @param y double
   * @return int
   */
  public int toScreenY(double y);


  /**
   * Wandelt die Screenkoordinate in eine logische Koordinate um.
   * @param x int
   * @return double
   */
  public double fromScreenX(int x);


  /**
   * Wandelt die Screenkoordinate in eine logische Koordinate um.
   * @param y int
   * @return double
   */
  public double fromScreenY(int y);


  /**
   * Die Breite auf dem Screen (Bildpunkten).
   * @param width double
   * @return int
   */
  public int toScreenWidth(double width);


  /**
   * Die Höhe auf dem Screen (Bildpunkten).
   * @param height double
   * @return int
   */
  public int toScreenHeight(double height);


  /**
   * Die logische breite, die durch Screen Breite bestimmt wird.
   * @param width int
   * @return double
   */
  public double fromScreenWidth(int width);


  /**
   * Die logische höhe, die durch Screen Höhe bestimmt wird.
   * @param height int
   * @return double
   */
  public double fromScreenHeight(int height);
  
}
