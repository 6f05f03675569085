package ch.ethz.graphics.animation.gui;

import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.event.AnimatorListener;
import ch.ethz.graphics.animation.gui.event.FlatListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;

import java.awt.GridLayout;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Controlls an {@link Animator} with simple buttons.
 */
public class AnimatorControl extends JPanel{
	/** The animator to controll */
	private Animator animator;
	
	/** button going to the start of the animation */
	private FlatButton toBegin;
	
	/** button going to the end of the animation */
	private FlatButton toEnd;
	
	/** button going backward */
	private FlatButton backward;
	
	/** button stopping playback */
	private FlatButton stop;
	
	/** button going forward */
	private FlatButton forward;

	/**
	 * Creates a new animation controller
	 * @param animator the animator to control
	 * @param manager the manager to use
	 */
	public AnimatorControl( Animator animator, MainManager manager ){
		super();
		
		// The animator is required because the button listener calls it on every click.
		if( animator == null )
			throw new IllegalArgumentException( "Animator must not be null" );
		
		this.animator = animator;
		
		toBegin = new FlatButton.Button();
		backward = new FlatButton.Toggle();
		stop = new FlatButton.Toggle();
		forward = new FlatButton.Toggle();
		toEnd = new FlatButton.Button();
		
		tryIconSet( toBegin, "jump_to_begin.big" );
		tryIconSet( backward, "backward.big" );
		tryIconSet( stop, "pause.big" );
		tryIconSet( forward, "forward.big" );
		tryIconSet( toEnd, "jump_to_end.big" );
		
		LanguageManager language = manager.getLanguageManager();
		
		language.wireTooltip( toBegin, "master", "global.frames.controls.begin.tooltip" );
		language.wireTooltip( backward, "master", "global.frames.controls.backward.tooltip" );
		language.wireTooltip( stop, "master", "global.frames.controls.stop.tooltip" );
		language.wireTooltip( forward, "master", "global.frames.controls.forward.tooltip" );
		language.wireTooltip( toEnd, "master", "global.frames.controls.end.tooltip" );
		
		// Starts horizontal. setOrientation replaces this layout with 5x1 for a vertical
		// arrangement.
		setLayout( new GridLayout( 1, 5 ));
		add( toBegin );
		add( backward );
		add( stop );
		add( forward );
		add( toEnd );
		
		Listener listener = new Listener();
		
		// Stop starts out selected, which assumes the animator starts out stopped.
		stop.setSelected( true );
		
		animator.addAnimatorListener( listener );
		backward.addListener( listener );
		stop.addListener( listener );
		forward.addListener( listener );
		toBegin.addListener( listener );
		toEnd.addListener( listener );
	}
	
	/**
	 * Sets the orientation of this controller
	 * @param orientation the orientation to use
	 */
	public void setOrientation( int orientation ){
		if( orientation == SwingConstants.VERTICAL )
			setLayout( new GridLayout( 5, 1 ));
		else
			setLayout( new GridLayout( 1, 5 ));
	}
	
	/**
	 * Tries to load and set to a given button the icon described in the key
	 * @param button the button to set
	 * @param key the key of something like "key.large"
	 */
	private void tryIconSet( FlatButton button, String key ){
		// A failing icon load is only logged, so a missing resource does not abort construction.
		try{
			Icon icon = MainManager.RESOURCES.icon( key );
			if( icon != null )
				button.setIcon( icon );
		}
		catch( Exception ex ){
			System.err.println( "Tried to load an icon, not succesfull" );
			ex.printStackTrace();
		}
	}
	
	/**
	 * A simple listener listening to the buttons and the animator
	 */
	private class Listener implements AnimatorListener, FlatListener{
		/**
		 * toBegin and toEnd are plain buttons that jump once. The three toggles are forced to
		 * selected, so clicking an already active toggle cannot clear it; the other toggles are
		 * cleared only by the animator's events below.
		 */
		public void action( FlatButton source ){
			if( source == toBegin )
				animator.toBegin();
			else if( source == toEnd )
				animator.toEnd();
			else{
				source.setSelected( true );
				
				if( source == backward )
					animator.backward();
				else if( source == stop )
					animator.stop();
				else if( source == forward )
					animator.forward();
			}
		}
		public void timeFlowed( Animator animator, int current ){}
		public void animationChanged( Animator animator, AnimationList animation ){}
		public void stopPointAdded( Animator animator, int time ){}
		public void stopPointCleared( Animator animator ){}
		/**
		 * Each animator event selects exactly one of the three toggles and clears the others.
		 */
		public void stopped( Animator animator ){
			forward.setSelected( false );
			stop.setSelected( true );
			backward.setSelected( false );
		}
		public void forwarded( Animator animator ){
			forward.setSelected( true );
			stop.setSelected( false );
			backward.setSelected( false );
		}
		public void backwarded( Animator animator ){
			forward.setSelected( false );
			stop.setSelected( false );
			backward.setSelected( true );
		}
	}
}
