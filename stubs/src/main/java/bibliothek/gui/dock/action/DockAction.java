// Stand-in for the docking library's DockAction, written from this project's callers.
package bibliothek.gui.dock.action;

import bibliothek.gui.dock.Dockable;

import javax.swing.JComponent;

/**
 * An action shown as a button in the title of a dockable.
 */
public interface DockAction{
	/** how an action is shown */
	public static enum ActionType{
		/** a button that is clicked */
		BUTTON,
		/** a toggle that shows whether the action is selected */
		RADIO
	}
	
	/**
	 * Gets the button of this action in the title of <code>dockable</code>.
	 */
	public JComponent getButton( Dockable dockable );
}
