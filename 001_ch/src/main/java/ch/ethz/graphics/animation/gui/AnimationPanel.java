/*
 * Builds a split docking station that shows an animation drawing panel, a text description and a
 * control strip, all driven by the one Animator created in the constructor. The Animator gets an
 * inner Context that hands out the drawing panel, the animator itself as time context and the text
 * panel. Its finish call stops playback and switches the main panel to the preparation section.
 * Playback state comes back from the Animator through listeners that swap the animation dockable's
 * title icon and keep the backward, stop and forward dock actions selected one at a time. The
 * control strip rearranges its children whenever its width-versus-height relation flips, using one
 * of two arrangements picked by the Show value fixed at construction.
 */
package ch.ethz.graphics.animation.gui;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.Dockable;
import bibliothek.gui.dock.action.ActionGuard;
import bibliothek.gui.dock.action.DefaultActionOffer;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.gui.dock.action.DockAction;
import bibliothek.gui.dock.action.DockActionSource;
import bibliothek.gui.dock.action.SimpleDockAction;
import bibliothek.gui.dock.station.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockProperty;

import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.debug.AnimationListFrame;
import ch.ethz.graphics.animation.debug.Test;
import ch.ethz.graphics.animation.gui.event.AnimatorAdapter;
import ch.ethz.graphics.animation.gui.event.AnimatorListener;
import ch.ethz.graphics.animation.gui.event.FlatListener;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.context.AnimatableContext;
import ch.ethz.graphics.animation.module.context.Context;
import ch.ethz.graphics.animation.module.context.TextContext;
import ch.ethz.graphics.animation.module.context.TimeContext;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Main panel for animation. Contains all necessary components to view and control the animation.
 */
public class AnimationPanel extends SplitDockStation{
	/**
	 * Describes the structure of the entire {@link AnimationPanel}
	 */
	public static enum Show{
		/** show only the absolutly needed components */
		SMALL,
		
		/** show every control element separately */
		SEPARATED
	}
	
	/** the component drawing the things */
	private AnimatablePanel panel;
	
	/** panel holding the time buttons */
	private TimeControl time;
	
	/** panel holding the animation buttons */
	private AnimatorControl control;
	
	/** panel containing the text description */
	private TextPanel text;
	
	/** panel holding the play speed settings */
	private VelocityControl velocity;
	
	/** button to switche to the preparation section */
	private FlatButton preparationButton;
	
	/** main panel to switch to the preparation section */
	private MainPanel mainPanel;
	
	/** the animator to controll the panels */
	private Animator animator;
	
	/** the context sending various methods around */
	private Context context;
	
	/** description of the entire animation panel */
	private Show show;
	
	/**
	 * Create a new Panel with a split dock station
	 * @param manager the manager to use
	 * @param mainPanel connection to the preparation panel
	 * @param controller the controller to use
	 * @param show describes the layout of the panel
	 */
	public AnimationPanel( MainManager manager, MainPanel mainPanel, DockController controller, Show show ){
		super();
		
		// mainPanel is required because both the preparation button and the context's
		// finishAnimation call switchToPreparation on it.
		if( mainPanel == null )
			throw new IllegalArgumentException( "MainPanel must not be null" );
		
		this.show = show;
		this.mainPanel = mainPanel;
		
		// The context reads panel, text and animator through the outer fields each time it is
		// asked, so it can be created before those fields are assigned.
		context = new MContext();
		
		// Every control built below is handed this same instance, so they all share one playback
		// state.
		animator = new Animator();
		animator.setContext( context );
		
		panel = new AnimatablePanel( animator );
		control = new AnimatorControl( animator, manager );
		time = new TimeControl( animator, manager );
		velocity = new VelocityControl( animator, manager );
		
		text = new TextPanel();
		preparationButton = new FlatButton.Button();
		
		manager.getLanguageManager().wireTooltip( preparationButton, "master", "global.frames.controls.preparation" );
		
		// ControllsPanel's constructor adds time, control, velocity and preparationButton from the
		// outer fields and reads show, so all of them must be assigned before this line.
		JComponent controlls = new ControllsPanel();
		
		DefaultDockable panelDockable = new DefaultDockable( panel );
		DefaultDockable controlDockable = new DefaultDockable( controlls );
		
		controlDockable.setTitleIcon( MainManager.RESOURCES.icon( "control" ));
		
		DefaultDockable textDockable = new DefaultDockable( text );
		textDockable.setTitleIcon( MainManager.RESOURCES.icon( "description" ));
		
		LanguageManager language = manager.getLanguageManager();
		
		language.wireDefaultDockable( panelDockable, "master", "global.frames.animation" );
		language.wireDefaultDockable( textDockable, "master", "global.frames.text" );
		language.wireDefaultDockable( controlDockable, "master", "global.frames.controls" );
		
		// SplitDockProperty takes x, y, width and height as fractions of the station. The text
		// therefore takes the right 40% at full height (0.6 to 1.0). The controls take the bottom
		// 18% at full width (0.82 to 1.0).
		drop( panelDockable, SplitDockProperty.NORTH );
		drop( textDockable, new SplitDockProperty( 0.6, 0.0, 0.4, 1.0 ));
		drop( controlDockable, new SplitDockProperty( 0.0, 0.82, 1.0, 0.18 ));
		
		// Sets the pause icon now and then keeps the title icon in step with the animator.
		initAutoIcon( panelDockable );
		
		// The guard reacts only to the animation dockable, so only its title shows the playback
		// actions. The source is built once in the initializer and the same instance is returned
		// on every call, so the actions and their selection state are shared.
		controller.addActionGuard( new ActionGuard(){
			private DockActionSource source;
			{
				source = createAnimatorControls( manager );
			}
			
			public boolean react( Dockable dockable ){
				if( dockable == panelDockable )
					return true;
				return false;
			}
			
			public DockActionSource getSource( Dockable dockable ){
				return source;
			}
		});
		// GUARD comes first in the offer, so the guard's playback actions are listed ahead of
		// indirect, direct and dockable actions.
		controller.setDefaultActionOffer( new DefaultActionOffer(
			DefaultActionOffer.Element.GUARD,
			DefaultActionOffer.Element.INDIRECT,
			DefaultActionOffer.Element.DIRECT,
			DefaultActionOffer.Element.DOCKABLE ));
		
		controller.add( this );

		// The debug dockable exists only when Test.isDebugFrame() is true. Each click opens a new
		// AnimationListFrame over the shared animator.
		if( Test.isDebugFrame() ){
			JButton button = new JButton( "DEBUG" );
			button.addActionListener( new ActionListener(){
				public void actionPerformed( ActionEvent e ){
					new AnimationListFrame( animator ).setVisible( true );
				}
			});
			drop( new DefaultDockable( button, "DEBUG" ), new SplitDockProperty( 0.75, 0.75, 0.25, 0.25 ));
		}
		
		preparationButton.addListener( new FlatListener(){
			public void action( FlatButton source ){
				// Playback is halted before the view is switched, the same order
				// MContext.finishAnimation uses.
				animator.stop();
				AnimationPanel.this.mainPanel.switchToPreparation();
			}
		});
		
		tryPreparationIcon( preparationButton );
	}
	
	/**
	 * Leaves the button without an icon when the resource lookup returns null.
	 */
	private void tryPreparationIcon( FlatButton button ){
		Icon icon = MainManager.RESOURCES.icon( "selection" );
		if( icon != null )
			button.setIcon( icon );
	}
	
	/**
	 * The title icon mirrors the playback direction: forward, backward or pause. Other animator
	 * events arrive through the adapter and change nothing.
	 */
	private void initAutoIcon( final DefaultDockable dockable ){
		dockable.setTitleIcon( MainManager.RESOURCES.icon( "pause.small" ));
		
		animator.addAnimatorListener( new AnimatorAdapter(){
			@Override
			public void forwarded( Animator animator ){
				dockable.setTitleIcon( MainManager.RESOURCES.icon( "forward.small" ));
		    }
		    
			@Override
		    public void stopped( Animator animator ){
				dockable.setTitleIcon( MainManager.RESOURCES.icon( "pause.small" ));
		    }

			@Override
			public void backwarded( Animator animator ){
				dockable.setTitleIcon( MainManager.RESOURCES.icon( "backward.small" ));
			}
		});
	}
	
	/**
	 * Builds five dock actions that mirror AnimatorControl: two plain buttons jump to either end,
	 * and three radio actions switch between backward, stop and forward. Texts and tooltips come
	 * from the language manager. The radio selection is set from animator events by the listener
	 * at the end, not inside the action methods.
	 */
	private DockActionSource createAnimatorControls( MainManager manager ){
		DefaultDockActionSource source = new DefaultDockActionSource();

		SimpleDockAction toBegin = new SimpleDockAction( DockAction.ActionType.BUTTON ){
    		public void action( Dockable dockable ){
    			animator.toBegin();
    		}
    	};

    	SimpleDockAction backward = new SimpleDockAction( DockAction.ActionType.RADIO ){
    		public void action( Dockable dockable ){
    			animator.backward();
    		}
    	};

    	SimpleDockAction stop = new SimpleDockAction( DockAction.ActionType.RADIO ){
    		public void action( Dockable dockable ){
    			animator.stop();
    		}
    	};

    	SimpleDockAction forward = new SimpleDockAction( DockAction.ActionType.RADIO ){
    		public void action( Dockable dockable ){
    			animator.forward();
    		}
    	};

    	SimpleDockAction toEnd = new SimpleDockAction( DockAction.ActionType.BUTTON ){
    		public void action( Dockable dockable ){
    			animator.toEnd();
    		}
    	};
    	
    	// The add order is the order in which the actions are offered.
    	source.add( toBegin );
    	source.add( backward );
    	source.add( stop );
    	source.add( forward );
    	source.add( toEnd );
    	
    	LanguageListener listener = new LanguageListener(){
			public void languageChanged( Language language ){
				toBegin.setText( language.get( "master", "global.frames.controls.begin" ));
				backward.setText( language.get( "master", "global.frames.controls.backward" ));
				stop.setText( language.get( "master", "global.frames.controls.stop" ));
				forward.setText( language.get( "master", "global.frames.controls.forward" ));
				toEnd.setText( language.get( "master", "global.frames.controls.end" ));
		    	
		    	toBegin.setTooltipText( language.get( "master", "global.frames.controls.begin.tooltip" ));
		    	backward.setTooltipText( language.get( "master", "global.frames.controls.backward.tooltip" ));
		    	stop.setTooltipText( language.get( "master", "global.frames.controls.stop.tooltip" ));
		    	forward.setTooltipText( language.get( "master", "global.frames.controls.forward.tooltip" ));
		    	toEnd.setTooltipText( language.get( "master", "global.frames.controls.end.tooltip" ));
			}
		};
		
		// The listener is called once right away with the current language, so the actions have
		// text before any language change arrives.
		manager.getLanguageManager().addLanguageListener( listener );
		listener.languageChanged( manager.getLanguageManager().getLanguage() );
		
    	toBegin.setIcon( MainManager.RESOURCES.icon( "jump_to_begin.small" ));
    	backward.setIcon( MainManager.RESOURCES.icon( "backward.small" ));
    	stop.setIcon( MainManager.RESOURCES.icon( "pause.small" ));
    	forward.setIcon( MainManager.RESOURCES.icon( "forward.small" ));
    	toEnd.setIcon( MainManager.RESOURCES.icon( "jump_to_end.small" ));
		
    	// Starts with only stop selected, the same initial state AnimatorControl gives its
    	// buttons.
    	forward.setSelected( false );
    	stop.setSelected( true );
    	backward.setSelected( false );

    	// Each state callback selects exactly one of the three radio actions and clears the other
    	// two. Time flow, stop points and animation changes leave the selection alone.
    	animator.addAnimatorListener( new AnimatorListener(){
			public void stopped( Animator animator ){
				backward.setSelected( false );
				stop.setSelected( true );
				forward.setSelected( false );
			}
			
			public void forwarded( Animator animator ){
				backward.setSelected( false );
				stop.setSelected( false );
				forward.setSelected( true );
			}
			
			public void backwarded( Animator animator ){
				backward.setSelected( true );
				stop.setSelected( false );
				forward.setSelected( false );
			}
			
			public void timeFlowed( Animator animator, int current ){}
			public void stopPointAdded( Animator animator, int point ){}
			public void stopPointCleared( Animator animator ){}
			public void animationChanged( Animator animator, AnimationList list ){}
    	});

		return source;
	}
	
// [===================[ Interaction ]===================]
    
    /**
     * Sets the current text mode
     * @param mode the mode to switch to
     */
    public void setTextMode( TextMode mode ){
    	// Forwards to the text panel only; the animation is not touched.
    	text.setMode( mode );
    }
    
    public void reanimate( AnimationList animations ){
		// The drawing panel is cleared before the list reaches the animator, so nothing drawn for
		// the previous animation stays visible.
		panel.clear();
    	animator.reanimate( animations );
    }
    
    public void setAnimation( AnimationList animations ){
    	// Same clearing order as reanimate; only the Animator method called differs.
    	panel.clear();
    	animator.setAnimation( animations );
    }
    
// [===================[ Accessing ]===================]
    
    /**
     * Gets the animator controlling this panel
     * @return the animator
     */
    public Animator getAnimator(){
    	return animator;
    }
    
// [===================[ Communication ]===================]
    
    /**
     * Simple implementation of the {@link Context}-class.
     * @see Context
     */
    private class MContext implements Context{
		/**
		 * The drawing panel serves both as animatable context and as animation display, while the
		 * animator itself is the time context.
		 */
		public AnimatableContext getAnimationContext(){
			return panel;
		}
		public TimeContext getTimeContext(){
			return animator;
		}
		public TextContext getTextContext(){
			return text;
		}
		public AnimationDisplay getAnimationDisplay(){
			return panel;
		}
		/**
		 * Uses the same stop-then-switch sequence as the preparation button.
		 */
		public void finishAnimation(){
			animator.stop();
			mainPanel.switchToPreparation();
		}
	}
    
    /**
     * A panel containing all the controll elements and describes the layout
     */
    private class ControllsPanel extends JPanel{
    	/** whether the panel is vertical (false) or horizontal (true) */
    	private boolean widthGreater = true;
    	
    	/** the layout to use for the controls */
    	private GridBagLayout layout = new GridBagLayout();
    	
    	/** a placeholder if there is some empty space */
    	private JPanel empty;
    	
    	/**
    	 * Create a new controll panel
    	 */
    	public ControllsPanel() {
    		// Children are added without constraints; their places come only from the constraints
    		// updateLayout sets later. The empty placeholder exists only in SMALL, and only the
    		// SMALL branches give it constraints.
    		add( time );
        	add( control );
    		
        	if( show == Show.SMALL ){
        		empty = new JPanel();
        		add( empty );
        	}
        	
    		add( velocity );
    		add( preparationButton );
    		
    		setLayout( layout );
    		
    		// Forcing is needed because widthGreater already starts true. The panel has no size
    		// yet, so 0 >= 0 gives greater true, and without force nothing would be set. The wide
    		// arrangement is therefore applied first whatever the final shape.
    		updateLayout( true );
    		
    		/*
    		 * Rearrange the controls whenever the panel switches between wide and tall
    		 */
    		addComponentListener( new ComponentAdapter(){
				@Override
				public void componentResized( ComponentEvent e ){
					// Only a flip re-lays the panel. Resizing from 400x100 to 300x100 stays wide
					// and does nothing, while 100x300 switches to the tall arrangement.
					updateLayout( false );
				}
    		});
    		
    		invalidate();
    	}
    	
    	@Override
    	public Dimension getMinimumSize(){
    		// Reports a square whose side is the smaller super dimension, so 300x60 becomes 60x60.
    		// The dock is then not forced to reserve the full length along both axes.
    		Dimension dim = super.getMinimumSize();
			int value = Math.min( dim.width, dim.height );
			return new Dimension( value, value );
    	}
    	
    	@Override
    	public Dimension getPreferredSize(){
    		// The same square reduction as the minimum size, for example 80x250 becomes 80x80.
    		Dimension dim = super.getPreferredSize();
			int value = Math.min( dim.width, dim.height );
			return new Dimension( value, value );
    	}
    	
    	/**
    	 * Updates the layout of this panel if it is needed
    	 * @param force whether the update should be forced
    	 */
    	public void updateLayout( boolean force ){
    		// A square panel counts as wide, since the test is >=.
    		boolean greater = getWidth() >= getHeight();
			
			if( greater != widthGreater || force ){
            	if( show == Show.SMALL ){
            		// In SMALL the wide grid has two rows. Control spans both rows in column 0,
            		// and time spans columns 1 and 2 on top, taking most extra width through
            		// weightx 10 against 1. Velocity and the placeholder share the bottom row, and
            		// the preparation button spans both rows at the east edge.
            		if( greater ){
            			time.setOrientation( SwingConstants.HORIZONTAL );
                		velocity.setOrientation( SwingConstants.HORIZONTAL );
                		control.setOrientation( SwingConstants.HORIZONTAL );
                		
	        			layout.setConstraints( time, new GridBagConstraints( 1, 0, 2, 1, 10, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( control, new GridBagConstraints( 0, 0, 1, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( velocity, new GridBagConstraints( 1, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( empty, new GridBagConstraints( 2, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( preparationButton, new GridBagConstraints( 3, 0, 1, 2, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ));
            		}
            		else{
            			// The tall SMALL grid is the transpose of the wide one. Control spans two
            			// columns on top, time spans rows 1 and 2 with weighty 10, velocity and
            			// the placeholder sit beside it, and the preparation button sits at the
            			// bottom, anchored south.
            			time.setOrientation( SwingConstants.VERTICAL );
                		velocity.setOrientation( SwingConstants.VERTICAL );
                		control.setOrientation( SwingConstants.VERTICAL );
                		
	        			layout.setConstraints( time, new GridBagConstraints( 0, 1, 1, 2, 1, 10, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( control, new GridBagConstraints( 0, 0, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( velocity, new GridBagConstraints( 1, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( empty, new GridBagConstraints( 1, 2, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( preparationButton, new GridBagConstraints( 0, 3, 2, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ));
            		}
            	}
            	else if( show == Show.SEPARATED ){
            		// SEPARATED puts the four parts in one row when wide: control, velocity, time
            		// and the preparation button. Velocity is oriented across the strip, and time
            		// takes almost all extra width through weightx 100.
            		if( greater ){
            			time.setOrientation( SwingConstants.HORIZONTAL );
                		velocity.setOrientation( SwingConstants.VERTICAL );
                		control.setOrientation( SwingConstants.HORIZONTAL );
                		
	        			layout.setConstraints( control, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( velocity, new GridBagConstraints( 1, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( time, new GridBagConstraints( 2, 0, 1, 1, 100, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( preparationButton, new GridBagConstraints( 3, 0, 1, 1, 1, 1, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ));
            		}
            		else{
            			// When tall, SEPARATED stacks the same four parts in one column in the
            			// same order, with time taking almost all extra height through weighty
            			// 100.
            			time.setOrientation( SwingConstants.VERTICAL );
                		velocity.setOrientation( SwingConstants.HORIZONTAL );
                		control.setOrientation( SwingConstants.VERTICAL );
                		
	        			layout.setConstraints( control, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( velocity, new GridBagConstraints( 0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( time, new GridBagConstraints( 0, 2, 1, 1, 1, 100, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
	        			layout.setConstraints( preparationButton, new GridBagConstraints( 0, 3, 1, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.NONE, new Insets( 2, 2, 2, 2 ), 0, 0 ));
            		}
            	}

    			// New constraints only take effect after revalidation.
    			revalidate();
    			
				// Recorded only after a real update, so the next resize compares against the
				// arrangement actually applied.
				widthGreater = greater;
			}
    	}
    }
}
