// Stand-in for the docking library's DefaultDockActionSource, written from this project's callers.
package bibliothek.gui.dock.action;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of actions in the order they were added.
 */
public class DefaultDockActionSource implements DockActionSource{
	private List<DockAction> actions = new ArrayList<DockAction>();
	
	public void add( DockAction action ){
		actions.add( action );
	}
	
	public List<DockAction> getActions(){
		return actions;
	}
}
