package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Translates a {@link PreferenceModel#getProbability(Character, Character)} table into a graphical representation.
 */
public class PreferenceTransitionTable extends JPanel{
	/** The model this panel displays */
	private PreferenceModel preferenceModel;
	
	/** The model that lists all emitted characters */
	private Model model;
	
	/** This checkbox lets the user choose whether transitions are automatically adjusted or not */
	private JCheckBox autoCorrect = new JCheckBox();
	
	/** This index knows at which probability the next correction will start */
	private int correctIndex = 0;
	
	/** This flag indicates whether we began correcting */
	private boolean onCorrect = false;
	
	/** Id of the message settings */
	private String id;
	
	/** The used manager to search for language messages */
	private LanguageManager manager;
	
	/**
	 * Creates a new transition table
	 * @param preferenceModel the model of this table
	 * @param parameters the parameters of the messages
	 * @param id the id of the parameters
	 * @param manager the used manager
	 */
	public PreferenceTransitionTable( PreferenceModel preferenceModel, Map<String, String> parameters, String id, LanguageManager manager ){
		super( new GridBagLayout() );
		this.preferenceModel = preferenceModel;
		this.id = id;
		this.manager = manager;
		
		manager.wireButton( autoCorrect, id, "plugin.preferences.probabilities.autocorrect.text", "plugin.preferences.probabilities.autocorrect.tooltip" );
		
		model = new Model( preferenceModel );
		
		ProbabilityPanel panel = new ProbabilityPanel( model, preferenceModel );
		// The list model holds no characters and no selection until its first transitionsUpdated,
		// so this first fill builds rows for the model's characters but shows them all disabled at
		// 0.
		panel.updateProbabilities();
		
		JComboBox box = new JComboBox( model ){
			@Override
			public Dimension getPreferredSize(){
				Dimension size = super.getPreferredSize();
				// Twice the natural width; the minimum equals the preferred size so GridBagLayout
				// never squeezes the box below it.
				return new Dimension( 2*size.width, size.height );
			}
			
			@Override
			public Dimension getMinimumSize(){
				return getPreferredSize();
			}
		};

		// getEmit casts the selection to Character; an editable box could select typed text
		// instead.
		box.setEditable( false );
		manager.wireTooltip( box, id, "plugin.preferences.probabilities.current" );
		
		JButton randomButton = createRandomButton();
		

		
		Insets insets = new Insets( 2, 2, 2, 2 );
		
		add( box, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, insets, 0, 0 ) );
		add( autoCorrect, new GridBagConstraints( 1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, insets, 0, 0 ) );
		
		JPanel between = new JPanel( new GridBagLayout() );
		between.add( panel, new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, insets, 0, 0 ) );
		
		add( new JScrollPane( between ), new GridBagConstraints( 0, 1, 2, 1, 100.0, 100.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, insets, 0, 0 ) );
		add( randomButton, new GridBagConstraints( 0, 2, 2, 1, 1.0, 1.0, GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, insets, 0, 0 ) );
		
		autoCorrect.addItemListener( new ItemListener(){
			public void itemStateChanged( ItemEvent e ){
				if( autoCorrect.isSelected() ){
					try{
						// The flag keeps the ProbabilityPanel listener from starting its own
						// correction on every setProbability made here.
						onCorrect = true;
						ensureProbabilities();
					}
					finally{
						onCorrect = false;
					}
				}
			}
		} );
	}
	
	/**
	 * Sets whether the probabilities should be adjusted automatically.
	 * @param auto whether to adjust them automatically or not
	 */
	public void setAutoCorrect( boolean auto ){
		autoCorrect.setSelected( auto );
	}
	
	/**
	 * Creates the random-probability button with some sub-entries
	 * @return the button
	 */
	private JButton createRandomButton(){
		JButton button = new JButton();
		final JPopupMenu menu = new JPopupMenu();
		
		manager.wireButton( button, id, "plugin.preferences.probabilities.random.text", "plugin.preferences.probabilities.random.tooltip" );
		button.addActionListener( new ActionListener(){
			public void actionPerformed( ActionEvent e ){
				// Opens the menu at the right edge of the button.
				menu.show( button, button.getWidth(), 0 );
			}
		} );
		
		// Eleven entries, 100% down to 0% in steps of 10; each value becomes the minimum
		// self-probability.
		for( int i = 100; i >= 0; i-=10 ){
			final int prozent = i;
			JMenuItem item = new JMenuItem();
			
			item.setText( manager.getLanguage().printf( id, "plugin.preferences.probabilities.random.item.text", prozent ) );
			item.setToolTipText( manager.getLanguage().printf( id, "plugin.preferences.probabilities.random.item.tooltip", prozent ) );
			
			// Each item keeps its own text in step with the current language.
			manager.addLanguageListener( new LanguageListener(){
				public void languageChanged( Language language ){
					item.setText( language.printf( id, "plugin.preferences.probabilities.random.item.text", prozent ) );
					item.setToolTipText( language.printf( id, "plugin.preferences.probabilities.random.item.tooltip", prozent ) );
				}
			} );
			
			menu.add( item );
			
			item.addActionListener( new ActionListener(){
				public void actionPerformed( ActionEvent e ){
					randomProbabilities( prozent );
				}
			} );
		}
		
		return button;
	}
	
	/**
	 * Will generate random probabilities.
	 * @param minimumSelf the minimum probability which will be an identity (tell the same character as was emitted)
	 */
	private void randomProbabilities( int minimumSelf ){
		try{
			// Suppresses per-cell auto-correction while whole rows are rewritten.
			onCorrect = true;
			
			Character[] chars = model.chars;
			
			/*Generate the random values*/
			double[] take = new double[ chars.length ];
			int[] put = new int[ take.length ];
			// Shared across all emitted characters, so the one-point adjustments rotate through
			// the columns instead of always starting at the first.
			int index = 0;
			
			/*For each emitted character...*/
			for( int emit = 0; emit < chars.length; emit++ ){
				/*Get the emitted character*/
				Character emitted = chars[ emit ];
				
				/*Randomize the recieved characters*/
				double dsum = 0;
				for( int i = 0, n = take.length; i < n; i++ ){
					take[ i ] = Math.random();
					dsum += take[ i ];
				}
				
				int sum = 0;
				for( int i = 0, n = take.length; i < n; i++ ){
					// Scale to percent and round half up, clamped to [0,100]. For example, draws
					// of 0.2, 0.3 and 0.5 give 20, 30 and 50, while three equal draws give 33 each
					// (sum 99).
					put[ i ] = Math.max( 0, Math.min( 100, (int)(take[ i ] / dsum * 100.0 + 0.5) ));
					if( i == emit ){
						// The diagonal is raised to at least minimumSelf, which can push the row
						// above 100; for example, 20 raised to 60 makes a sum of 140.
						put[ i ] = Math.max( put[ i ], minimumSelf );
					}
					sum += put[ i ];
				}
				
				/*The sum must be 100*/
				while( sum > 100 ){
					index++;
					index %= put.length;
					if( index == emit ){
						index++;
						index %= put.length;
					}
					
					if( put[ index ] > 0 ){
						put[ index ]--;
						sum--;
					}
				}
				// Makes up a rounding shortfall, such as 99 to 100, never pushing an entry above
				// 100.
				while( sum < 100 ){
					index++;
					index %= put.length;
					if( index == emit ){
						index++;
						index %= put.length;
					}
					
					if( put[ index ] < 100 ){
						put[ index ]++;
						sum++;
					}
				}
				
				/*Tell the model*/
				int count = 0;
				for( Character recieve : chars ){
					// Written in the same order as chars, so put[k] is the probability of
					// receiving chars[k].
					preferenceModel.setProbability( emitted, recieve, put[ count++ ] );
				}
			}
		}
		finally{
			onCorrect = false;
		}
	}
	
	/**
	 * Makes sure every emitted character has wellformed probabilities: they all sum up to 100%.
	 */
	private void ensureProbabilities(){
		Character[] chars = model.chars;
		
		// correctIndex persists between calls, so repeated corrections spread over the row instead
		// of always hitting the same column. Unlike the random fill, no column is spared here.
		for( Character emit : chars ){
			int sum = 0;
			for( Character recieve : chars ){
				sum += preferenceModel.getProbability( emit, recieve );
			}
			
			// Moves one point at a time and skips entries already at the bound, so values stay
			// within [0,100].
			while( sum > 100 ){
				correctIndex++;
				correctIndex %= chars.length;
				
				Character recieve = chars[ correctIndex ];
				int value = preferenceModel.getProbability( emit, recieve );
				if( value > 0 ){
					preferenceModel.setProbability( emit, recieve, value - 1 );
					sum--;
				}
			}
			
			while( sum < 100 ){
				correctIndex++;
				correctIndex %= chars.length;
				
				Character recieve = chars[ correctIndex ];
				int value = preferenceModel.getProbability( emit, recieve );
				if( value < 100 ){
					preferenceModel.setProbability( emit, recieve, value + 1 );
					sum++;
				}
			}
		}
	}
	
	/**
	 * Holds all emitted characters of a {@link PreferenceTransitionTable}
	 */
	private class Model extends AbstractListModel implements ComboBoxModel, PreferenceModelListener{
		/** The currently selected character */
		private Object item;
		
		/** All characters which are shown */
		private Character[] chars = new Character[]{};
		
		/**
		 * Creates a new model
		 * @param model model which will be accessed
		 */
		public Model( PreferenceModel model ){
			model.addListener( this );
		}
		
		public void setSelectedItem( Object anItem ){
			// Fires only on a real change; this contentsChanged(-1,-1) is what makes
			// ProbabilityPanel rebuild its rows for the new selection.
			if( item == null || !item.equals( anItem )){
				item = anItem;
				fireContentsChanged( this, -1, -1 );
			}
		}
		
		public Object getSelectedItem(){
			return item;
		}
		
		/**
		 * Gets the selected item, which is of type character.
		 * @return the selected item
		 */
		public Character getEmit(){
			return (Character)item;
		}
		
		public int getSize(){
			return chars.length;
		}
		
		public Object getElementAt( int index ){
			return chars[ index ];
		}
		
		public void transitionsUpdated(){
			Character old = getEmit();
			Set<Character> characters = preferenceModel.getCharacters();
			
			int oldLength = chars.length;
			if( characters.size() == chars.length ){
				// Reuses the array when the count is unchanged; otherwise allocates one of the
				// exact size.
				chars = characters.toArray( chars );
			}
			else{
				chars = characters.toArray( new Character[ characters.size() ] );
			}
			
			Arrays.sort( chars );
			
			// A larger set reports the tail as added, a smaller one reports it as removed, and the
			// common prefix is reported as changed. For example, going from 3 to 5 adds 3..4 and
			// changes 0..2.
			if( oldLength < chars.length ){
				fireIntervalAdded( this, oldLength, chars.length - 1 );
			}
			else if( oldLength > chars.length ){
				fireIntervalRemoved( this, chars.length, oldLength - 1 );
			}
			
			fireContentsChanged( this, 0, Math.min( chars.length, oldLength )-1 );

			// Keeps the selection if the character still exists; otherwise clears it, which
			// disables every row.
			if( characters.contains( old )){
				setSelectedItem( old );
			}
			else{
				setSelectedItem( null );
			}
		}
		
		
		public void changed( int index ){
			// ignore
		}

		public void added( int index ){
			// ignore
		}

		public void removed( int index ){
			// ignore
		}

		public void changed( Character emit, Character recieved, Integer probability ){
			// ignore
		}

		public void minErrorChanged( boolean minError ){
			// ignore			
		}

		public void channelChanged( Channel channel ){
			// ignore
		}

		public void emittedChanged( String emitted ){
			// ignore
		}
	}
	
	/**
	 * Shows all possible probabilities from one object to another.
	 */
	private class ProbabilityPanel extends JPanel implements ListDataListener, PreferenceModelListener{
		/** All known probabilities */
		private Map<Character, Probability> probabilities = new HashMap<Character, PreferenceTransitionTable.Probability>();
		
		/**
		 * Creates a new panel
		 * @param model the model on which {@link ListDataListener} this panel registers
		 * @param preferenceModel the model on which this panel registers listeners
		 */
		public ProbabilityPanel( Model model, PreferenceModel preferenceModel ){
			super( new GridBagLayout());
			
			model.addListDataListener( this );
			preferenceModel.addListener( this );
		}
		
		public void intervalAdded( ListDataEvent e ){
			// ignore
		}

		public void intervalRemoved( ListDataEvent e ){
			// ignore
		}

		public void contentsChanged( ListDataEvent e ){
			updateProbabilities();
		}

		public void changed( int index ){
			// ignore
		}

		public void added( int index ){
			// ignore
		}

		public void removed( int index ){
			// ignore
		}

		public void minErrorChanged( boolean minError ){
			// ignore
		}

		public void channelChanged( Channel channel ){
			// ignore
		}

		public void emittedChanged( String emitted ){
			// ignore
		}
		
		public void changed( Character emit, Character recieved, Integer probability ){
			// Mirror the model into the row widgets only when the change concerns the emitted
			// character on display.
			if( model.getEmit() != null && model.getEmit().equals( emit )){
				Probability p = probabilities.get( recieved );
				if( p != null ){
					p.setValue( probability );
				}
			}
			
			// Changes made by a correction arrive here too; without this return, each one would
			// start another correction.
			if( onCorrect ){
				return;
			}
			
			try{
				onCorrect = true;
				
				/*Correct the other values if autocorrect is selected*/
				if( autoCorrect.isSelected() ){
					int sum = 0;
					Character[] chars = model.chars;
					for( Character c : chars ){
						sum += preferenceModel.getProbability( emit, c );
					}
					
					while( sum < 100 ){
						correctIndex++;
						correctIndex %= chars.length;
						
						// Skips the column the user just changed so that value stays put and the
						// rest of the row absorbs the difference. Raising one entry from 30 to 50
						// in a row summing 100 takes 20 points from the others, one at a time.
						if( chars[ correctIndex ].equals( recieved )){
							correctIndex++;
							correctIndex %= chars.length;
						}
						
						int value = preferenceModel.getProbability( emit, chars[ correctIndex ] );
						if( value < 100 ){
							preferenceModel.setProbability( emit, chars[ correctIndex ], value + 1 );
							sum++;
						}
					}
					
					while( sum > 100 ){
						correctIndex++;
						correctIndex %= chars.length;
						
						if( chars[ correctIndex ].equals( recieved )){
							correctIndex++;
							correctIndex %= chars.length;
						}
						
						int value = preferenceModel.getProbability( emit, chars[ correctIndex ] );
						if( value > 0 ){
							preferenceModel.setProbability( emit, chars[ correctIndex ], value - 1 );
							sum--;
						}
					}
				}
			}
			finally{
				onCorrect = false;
			}
		}
		

		public void transitionsUpdated(){
			updateProbabilities();			
		}
		
		/**
		 * Update all probabilites
		 */
		public void updateProbabilities(){
			Set<Character> chars = preferenceModel.getCharacters();
			Character[] array = chars.toArray( new Character[ chars.size() ]);
			Arrays.sort( array );
			
			// Rows are rebuilt in sorted order each time; Probability objects are cached per
			// character, so their widgets and listeners are reused.
			removeAll();
			
			Insets insets = new Insets( 2, 2, 2, 2 );
			GridBagConstraints left = new GridBagConstraints( 0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.NONE, insets, 0, 0 );
			GridBagConstraints middle = new GridBagConstraints( 1, 0, 1, 1, 100.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, insets, 0, 0 );
			GridBagConstraints right = new GridBagConstraints( 2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE, insets, 0, 0 );

			Character emit = model.getEmit();
			
			for( int i = 0; i < array.length; i++ ){
				Character c = array[ i ];
				Probability probability = probabilities.get( c );
				if( probability == null ){
					probability = new Probability( c );
					probabilities.put( c, probability );
				}
				
				if( emit == null ){
					probability.setValue( 0 );
					probability.getLabel().setEnabled( false );
					probability.getSlider().setEnabled( false );
					probability.getSpinner().setEnabled( false );
				}
				else{
					probability.setValue( preferenceModel.getProbability( emit, c ) );
					probability.getLabel().setEnabled( true );
					probability.getSlider().setEnabled( true );
					probability.getSpinner().setEnabled( true );
				}
				
				left.gridy = i;
				middle.gridy = i;
				right.gridy = i;
				
				add( probability.getLabel(), left );
				add( probability.getSlider(), middle );
				add( probability.getSpinner(), right );
			}
			
			// Reapplies the sum-of-100 rule after the characters or the selection changed.
			if( autoCorrect.isSelected() ){
				try{
					onCorrect = true;
					ensureProbabilities();
				}
				finally{
					onCorrect = false;
				}
			}
			
			invalidate();
			repaint();
		}
	}
	
	/**
	 * Shows the settings for a character.
	 */
	private class Probability implements ChangeListener{
		/** The slider showing the probability */
		private JSlider slider = new JSlider( 0, 0, 100, 50 );
		
		/** Number model used by the spinner */
		private SpinnerNumberModel number = new SpinnerNumberModel( 50, 0, 100, 1 );
		
		/** The spinner showing the probability */
		private JSpinner spinner = new JSpinner( number );
		
		/** The character this model represents */
		private Character name;
		
		/** The label for the name */
		private JLabel label;
		
		/** Flag that indicates whether the values are currently being set, so resulting events are ignored */
		private boolean onSet = false;
		
		/**
		 * Creates a new model
		 * @param name name of the character
		 */
		public Probability( Character name ){
			this.name = name;
			this.label = new JLabel( name + ": " );
			
			slider.addChangeListener( this );
			number.addChangeListener( this );
			
			manager.wireTooltip( slider, id, "plugin.preferences.probabilities.probability" );
			manager.wireTooltip( spinner, id, "plugin.preferences.probabilities.probability" );
		}
		
		/**
		 * Sets the probability that the model is telling the character this model is representing.
		 * @param value the probability
		 */
		public void setValue( int value ){
			// setValue can be re-entered through model change events; while the flag is set,
			// stateChanged also skips writing the value back.
			if( onSet ){
				return;
			}
			try{
				onSet = true;
				slider.setValue( value );
				number.setValue( value );
			}
			finally{
				onSet = false;
			}
		}
		
		/**
		 * Gets the probability that the model is going to tell the emitted character
		 * @return the probability, in [0,100]
		 */
		public int getValue(){
			return number.getNumber().intValue();
		}
		
		/**
		 * Gets the slider showing the current probability
		 * @return the slider, not <code>null</code>
		 */
		public JSlider getSlider(){
			return slider;
		}
		
		/**
		 * Gets the spinner showing the current probability
		 * @return the spinner, not <code>null</code>
		 */
		public JSpinner getSpinner(){
			return spinner;
		}
		
		/**
		 * Gets the label with the name of the represented character
		 * @return the label, not <code>null</code>
		 */
		public JLabel getLabel(){
			return label;
		}
		
		public void stateChanged( ChangeEvent e ){
			// Ignore events caused by setValue, so only user edits reach the model.
			if( onSet ){
				return;
			}
			
			int value = 0;
			// Take the value from whichever widget fired; ProbabilityPanel.changed then updates
			// the other widget when the model reports the change.
			if( e.getSource() == number ){
				value = number.getNumber().intValue();
			}
			else{
				value = slider.getValue();
			}
			
			preferenceModel.setProbability( model.getEmit(), name, value );
		}
	}
}
