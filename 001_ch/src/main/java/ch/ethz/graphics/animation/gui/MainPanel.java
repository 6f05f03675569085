/*
 * Holds the preparation panel and the animation panel and shows exactly one of them at a time.
 * Each panel has its own secure docking controller and is wrapped in a GlassedPane registered with
 * that controller. Both controllers get one theme, read from the properties resource. The switch
 * methods replace the single child of the panel and push the animation data or reset it.
 */
package ch.ethz.graphics.animation.gui;

import bibliothek.gui.DockTheme;
import bibliothek.gui.dock.security.GlassedPane;
import bibliothek.gui.dock.security.SecureDockController;
import bibliothek.gui.dock.themes.DefaultTheme;
import bibliothek.gui.dock.themes.FlatTheme;
import bibliothek.gui.dock.themes.NoStackTheme;
import bibliothek.gui.dock.themes.SmoothTheme;

import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;

import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;

/**
 * Das Panel, in welchem Vorbereitungen eines Trainings sowie das Training selbst stattfindet.
 */
public class MainPanel extends JPanel{
	protected PreparationPanel preparation;
	protected AnimationPanel animation;
	
	private GlassedPane preparationBase;
	private GlassedPane animationBase;
	
	protected SecureDockController animationController = new SecureDockController();
	protected SecureDockController preparationController = new SecureDockController();
	
	/**
	 * No child is added here, so the panel stays empty until switchToAnimation or
	 * switchToPreparation is called.
	 */
	public MainPanel( final MainManager manager ){		
		List<Module> modules = manager.getModules();
		
		// A 1x1 grid lets whichever single child is added fill the whole panel.
		setLayout( new GridLayout( 1, 1 ) );
		
		animationController.setSingleParentRemove( true );
		preparationController.setSingleParentRemove( true );

		// A theme of flat or smooth selects that theme, and any other value or none gives the
		// default; noStack equal to true wraps whichever theme was chosen.
		String themeName = MainManager.RESOURCES.properties( "properties" ).getProperty( "theme" );

		DockTheme theme;
		if( "flat".equals( themeName ) )
			theme = new FlatTheme();
		else if( "smooth".equals( themeName ) )
			theme = new SmoothTheme();
		else
			theme = new DefaultTheme();
		
		if( "true".equals( MainManager.RESOURCES.properties( "properties" ).getProperty( "noStack" ) ) )
			theme = new NoStackTheme( theme );
		
		// Both controllers share the one theme instance.
		animationController.setTheme( theme );
		preparationController.setTheme( theme );
		
		preparation = new PreparationPanel( manager, this, modules, preparationController );
		animation = new AnimationPanel( manager, this, animationController, AnimationPanel.Show.SEPARATED );
		
		// The switch methods swap these wrappers, not the panels themselves, so the glass pane
		// stays in front of its content.
		preparationBase = new GlassedPane();
		preparationBase.setContentPane( preparation );
		preparationController.getFocusController().addGlassPane( preparationBase );
		
		animationBase = new GlassedPane();
		animationBase.setContentPane( animation );
		animationController.getFocusController().addGlassPane( animationBase );
	}
	
	public AnimationPanel getAnimationPanel(){
		return animation;
	}
	
	public void setTextMode( TextMode mode ){
		animation.setTextMode( mode );
	}
	
	public void reanimate( AnimationList animations ){
		animation.reanimate( animations );
	}
	
	public void repaintAnimation(){
		animation.repaint();
	}
	
	/**
	 * The animation is set before its pane is shown; revalidate and repaint are needed because the
	 * children change after layout.
	 */
	public void switchToAnimation( AnimationList animations ){
		animation.setAnimation( animations );
		removeAll();
		add( animationBase );
		revalidate();
		repaint();
	}
	
	/**
	 * Leaving the animation clears the animation and text mode with null, so nothing of the last
	 * run stays on the hidden panel.
	 */
	public void switchToPreparation(){
		removeAll();
		add( preparationBase );
		preparation.invalidatePreparation();
		animation.setAnimation( null );
		animation.setTextMode( null );
		revalidate();
		repaint();
	}
	
	public void swhichHelp( boolean on ){
		preparation.swhichHelp( on );
	}
}
