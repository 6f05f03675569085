// Stand-in for the docking library's FlatTheme, written from this project's callers.
package bibliothek.gui.dock.themes;

import bibliothek.gui.DockTheme;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

/**
 * White titles with a line below.
 */
public class FlatTheme implements DockTheme{
	public void installTitle( JComponent title ){
		title.setOpaque( true );
		title.setBackground( Color.WHITE );
		title.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, Color.GRAY ) );
	}
}
