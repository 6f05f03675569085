// Stand-in for the docking library's SimpleDockAction, written from this project's callers.
package bibliothek.gui.dock.action;

import bibliothek.gui.dock.Dockable;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * An action with text, tooltip, icon and selection, shown as one button per dockable. A click
 * calls {@link #action(Dockable)}; a RADIO action is selected only through {@link #setSelected(boolean)}.
 */
public class SimpleDockAction implements DockAction{
	private ActionType type;
	private String text;
	private String tooltip;
	private Icon icon;
	private boolean selected;
	private Map<Dockable, AbstractButton> buttons = new IdentityHashMap<Dockable, AbstractButton>();
	
	public SimpleDockAction( ActionType type ){
		this.type = type;
	}
	
	/**
	 * Called when the button of this action in the title of <code>dockable</code> is clicked.
	 */
	public void action( Dockable dockable ){
		// nothing
	}
	
	public void setText( String text ){
		this.text = text;
		update();
	}
	
	public void setTooltipText( String tooltip ){
		this.tooltip = tooltip;
		update();
	}
	
	public void setIcon( Icon icon ){
		this.icon = icon;
		update();
	}
	
	public void setSelected( boolean selected ){
		this.selected = selected;
		update();
	}
	
	public boolean isSelected(){
		return selected;
	}
	
	public JComponent getButton( final Dockable dockable ){
		AbstractButton button = buttons.get( dockable );
		if( button == null ){
			final AbstractButton created = type == ActionType.RADIO ? new JToggleButton() : new JButton();
			created.setFocusable( false );
			created.setMargin( new Insets( 1, 1, 1, 1 ) );
			created.addActionListener( new ActionListener(){
				public void actionPerformed( ActionEvent e ){
					action( dockable );
					// the click does not select a toggle, only setSelected does
					created.setSelected( selected );
				}
			});
			buttons.put( dockable, created );
			button = created;
			update( button );
		}
		return button;
	}
	
	private void update(){
		for( AbstractButton button : buttons.values() )
			update( button );
	}
	
	private void update( AbstractButton button ){
		button.setIcon( icon );
		button.setText( icon == null ? text : null );
		button.setToolTipText( tooltip );
		button.setSelected( selected );
	}
}
