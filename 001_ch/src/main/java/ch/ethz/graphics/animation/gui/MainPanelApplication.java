/*
 * Adds one screen dock station to each controller of MainPanel, owned by the given window, so
 * dockables can be placed in their own windows on screen. The switch methods first swap the
 * embedded pane through MainPanel. They then show only the station of the active mode, hiding the
 * other mode's screen windows.
 */
package ch.ethz.graphics.animation.gui;

import bibliothek.gui.dock.security.SecureScreenDockStation;
import bibliothek.gui.dock.station.ScreenDockStation;

import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.module.basic.AnimationList;

import java.awt.Window;

/**
 * Erweiterung von {@link MainPanel} welche <i>screen based</i> ist, damit ein Fenster geöffnet werden kann.
 */
public class MainPanelApplication extends MainPanel{
	private ScreenDockStation preparationStation;
	private ScreenDockStation animationStation;
	
	public MainPanelApplication( MainManager manager, Window owner ){
		super( manager );
		
		// Both stations use owner as the parent of the windows they open.
		preparationStation = new SecureScreenDockStation( owner );
		animationStation = new SecureScreenDockStation( owner );
		
		preparationController.add( preparationStation );
		animationController.add( animationStation );
	}
	
	@Override
	public void switchToAnimation( AnimationList animations ){
		super.switchToAnimation( animations );
		preparationStation.setShowing( false );
		animationStation.setShowing( true );
	}
	
	@Override
	public void switchToPreparation(){
		super.switchToPreparation();
		preparationStation.setShowing( true );
		animationStation.setShowing( false );
	}
}
