// Stand-in for the docking library's DefaultTheme, written from this project's callers.
package bibliothek.gui.dock.themes;

import bibliothek.gui.DockTheme;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Titles with a raised bevel on the panel colour.
 */
public class DefaultTheme implements DockTheme{
	public void installTitle( JComponent title ){
		title.setOpaque( true );
		title.setBackground( UIManager.getColor( "Panel.background" ) );
		title.setBorder( BorderFactory.createRaisedBevelBorder() );
	}
}
