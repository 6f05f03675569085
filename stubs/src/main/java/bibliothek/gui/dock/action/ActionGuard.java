// Stand-in for the docking library's ActionGuard, written from this project's callers.
package bibliothek.gui.dock.action;

import bibliothek.gui.dock.Dockable;

/**
 * Adds actions to the titles of the dockables it reacts to.
 */
public interface ActionGuard{
	/** whether this guard adds actions to <code>dockable</code> */
	public boolean react( Dockable dockable );
	
	/** the actions for <code>dockable</code> */
	public DockActionSource getSource( Dockable dockable );
}
