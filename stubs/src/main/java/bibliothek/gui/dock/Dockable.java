// Stand-in for the docking library's Dockable, written from this project's callers.
package bibliothek.gui.dock;

import java.awt.Component;
import java.util.List;

import javax.swing.JComponent;

/**
 * Something that can be dropped into a station: a component with a title.
 */
public interface Dockable{
	/** the component the station shows */
	public Component getComponent();
	
	/** the title bar, for the theme */
	public JComponent getTitle();
	
	/** replaces the action buttons of the title */
	public void setTitleButtons( List<? extends Component> buttons );
}
