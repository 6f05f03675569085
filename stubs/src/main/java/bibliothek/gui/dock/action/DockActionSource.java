// Stand-in for the docking library's DockActionSource, written from this project's callers.
package bibliothek.gui.dock.action;

import java.util.List;

/**
 * An ordered list of actions.
 */
public interface DockActionSource{
	public List<DockAction> getActions();
}
