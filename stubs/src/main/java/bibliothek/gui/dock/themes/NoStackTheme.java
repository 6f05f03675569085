// Stand-in for the docking library's NoStackTheme, written from this project's callers.
package bibliothek.gui.dock.themes;

import bibliothek.gui.DockTheme;

import javax.swing.JComponent;

/**
 * Wraps a theme; without stacked dockables it only delegates.
 */
public class NoStackTheme implements DockTheme{
	private DockTheme delegate;
	
	public NoStackTheme( DockTheme delegate ){
		this.delegate = delegate;
	}
	
	public void installTitle( JComponent title ){
		delegate.installTitle( title );
	}
}
