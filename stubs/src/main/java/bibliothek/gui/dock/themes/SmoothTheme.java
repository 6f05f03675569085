// Stand-in for the docking library's SmoothTheme, written from this project's callers.
package bibliothek.gui.dock.themes;

import bibliothek.gui.DockTheme;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.border.LineBorder;

/**
 * Light blue titles with a rounded line around them.
 */
public class SmoothTheme implements DockTheme{
	public void installTitle( JComponent title ){
		title.setOpaque( true );
		title.setBackground( new Color( 200, 220, 245 ) );
		title.setBorder( BorderFactory.createCompoundBorder(
				new LineBorder( new Color( 90, 130, 190 ), 1, true ),
				BorderFactory.createEmptyBorder( 1, 1, 1, 1 ) ) );
	}
}
