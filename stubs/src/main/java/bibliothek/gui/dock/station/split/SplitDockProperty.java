// Stand-in for the docking library's SplitDockProperty, written from this project's callers.
package bibliothek.gui.dock.station.split;

/**
 * A place in a split station: x, y, width and height as fractions of the station.
 */
public class SplitDockProperty{
	/** the upper half */
	public static final SplitDockProperty NORTH = new SplitDockProperty( 0, 0, 1, 0.5 );
	
	private double x, y, width, height;
	
	public SplitDockProperty( double x, double y, double width, double height ){
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
	
	public double getX(){
		return x;
	}
	
	public double getY(){
		return y;
	}
	
	public double getWidth(){
		return width;
	}
	
	public double getHeight(){
		return height;
	}
}
