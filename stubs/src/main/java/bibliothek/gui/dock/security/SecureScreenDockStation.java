// Stand-in for the docking library's SecureScreenDockStation, written from this project's callers.
package bibliothek.gui.dock.security;

import bibliothek.gui.dock.station.ScreenDockStation;

import java.awt.Window;

/**
 * A {@link ScreenDockStation} for a {@link SecureDockController}.
 */
public class SecureScreenDockStation extends ScreenDockStation{
	public SecureScreenDockStation( Window owner ){
		super( owner );
	}
}
