// Stand-in for the docking library's DockController, written from this project's callers.
package bibliothek.gui;

import bibliothek.gui.dock.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultActionOffer;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.station.ScreenDockStation;
import bibliothek.gui.dock.station.SplitDockStation;
import bibliothek.gui.dock.themes.DefaultTheme;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Knows the stations, the action guards, the action offer and the theme, and decorates the title
 * of every dockable of its stations with them.
 */
public class DockController{
	private List<SplitDockStation> stations = new ArrayList<SplitDockStation>();
	private List<ScreenDockStation> screens = new ArrayList<ScreenDockStation>();
	private List<ActionGuard> guards = new ArrayList<ActionGuard>();
	private DefaultActionOffer offer;
	private DockTheme theme = new DefaultTheme();
	private boolean singleParentRemove;
	
	/**
	 * Registers a station; its dockables, the present and the later ones, get their titles.
	 */
	public void add( SplitDockStation station ){
		stations.add( station );
		station.setController( this );
	}
	
	/**
	 * Registers a station of floating dockables.
	 */
	public void add( ScreenDockStation station ){
		screens.add( station );
	}
	
	public void addActionGuard( ActionGuard guard ){
		guards.add( guard );
		decorateAll();
	}
	
	/**
	 * Sets which kinds of actions the titles show, and in which order.
	 */
	public void setDefaultActionOffer( DefaultActionOffer offer ){
		this.offer = offer;
		decorateAll();
	}
	
	public void setTheme( DockTheme theme ){
		this.theme = theme;
		decorateAll();
	}
	
	public void setSingleParentRemove( boolean singleParentRemove ){
		this.singleParentRemove = singleParentRemove;
	}
	
	private void decorateAll(){
		for( SplitDockStation station : stations )
			for( Dockable dockable : station.getDockables() )
				decorate( dockable );
	}
	
	/**
	 * Fills the title of <code>dockable</code> with its actions in offer order and gives it the
	 * look of the theme.
	 */
	public void decorate( Dockable dockable ){
		List<Component> buttons = new ArrayList<Component>();
		List<DefaultActionOffer.Element> elements = offer == null ? DefaultActionOffer.WITHOUT_GUARD : offer.getElements();
		for( DefaultActionOffer.Element element : elements ){
			// The project defines no indirect, direct or dockable actions, only guard actions.
			if( element == DefaultActionOffer.Element.GUARD ){
				for( ActionGuard guard : guards ){
					if( guard.react( dockable ) ){
						for( DockAction action : guard.getSource( dockable ).getActions() )
							buttons.add( action.getButton( dockable ) );
					}
				}
			}
		}
		dockable.setTitleButtons( buttons );
		theme.installTitle( dockable.getTitle() );
	}
}
