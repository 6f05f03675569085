// Stand-in for the docking library's ScreenDockStation, written from this project's callers.
package bibliothek.gui.dock.station;

import java.awt.Window;

/**
 * A station for dockables floating in their own windows owned by <code>owner</code>. The project
 * puts no dockable into it, so it opens no window; it only keeps whether its windows would show.
 */
public class ScreenDockStation{
	private Window owner;
	private boolean showing;
	
	public ScreenDockStation( Window owner ){
		this.owner = owner;
	}
	
	public void setShowing( boolean showing ){
		this.showing = showing;
	}
}
