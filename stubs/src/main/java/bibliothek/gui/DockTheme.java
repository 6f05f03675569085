// Stand-in for the docking library's DockTheme, written from this project's callers.
package bibliothek.gui;

import javax.swing.JComponent;

/**
 * A look for the titles of the dockables.
 */
public interface DockTheme{
	/**
	 * Gives a title its look (border and colours).
	 * @param title the title bar of a dockable
	 */
	public void installTitle( JComponent title );
}
