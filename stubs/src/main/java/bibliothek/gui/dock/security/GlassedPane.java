// Stand-in for the docking library's GlassedPane, written from this project's callers.
package bibliothek.gui.dock.security;

import java.awt.Component;
import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * A panel showing its content pane, which fills it.
 */
public class GlassedPane extends JPanel{
	public GlassedPane(){
		super( new GridLayout( 1, 1 ) );
	}
	
	public void setContentPane( Component content ){
		removeAll();
		add( content );
		revalidate();
		repaint();
	}
}
