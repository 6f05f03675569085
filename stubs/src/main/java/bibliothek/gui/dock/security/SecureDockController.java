// Stand-in for the docking library's SecureDockController, written from this project's callers.
package bibliothek.gui.dock.security;

import bibliothek.gui.DockController;

import java.util.ArrayList;
import java.util.List;

/**
 * A controller with a focus controller that knows the glass panes.
 */
public class SecureDockController extends DockController{
	private FocusController focus = new FocusController();
	
	public FocusController getFocusController(){
		return focus;
	}
	
	/**
	 * Records the glass panes of a controller.
	 */
	public static class FocusController{
		private List<GlassedPane> panes = new ArrayList<GlassedPane>();
		
		public void addGlassPane( GlassedPane pane ){
			panes.add( pane );
		}
	}
}
