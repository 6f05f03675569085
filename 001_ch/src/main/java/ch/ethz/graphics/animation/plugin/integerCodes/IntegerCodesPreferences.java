package ch.ethz.graphics.animation.plugin.integerCodes;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * GUI control for tuning the options used by the animation
 */
public class IntegerCodesPreferences extends JComponent
{
	/**
	 * {@link JCheckBox} for the change option.
	 */
	private JCheckBox change;

	/**
	 * {@link JCheckBox} for changing stopping option.
	 */
	private JCheckBox stop;

	/**
	 * Number of elements in the animation.
	 */
	private SpinnerNumberModel number;

	/**
	 * {@link JSpinner} for changing the number of elements.
	 */
	private JSpinner spinner;

	/**
	 * {@link ReadyGenerator} used for warnings and alerts.
	 */
	private ReadyGenerator generator;

	/**
	 * Language specific ID of this plugin.
	 */
	private String id;

	/**
	 * Language specific information about texts, used by this GUI control.
	 */
	private LanguageManager manager;

	/**
	 * Builds the controls, loads them from the parameters and posts the initial warning state.
	 * Listeners are attached only after set(), so loading the parameters runs updateReadyState
	 * just once, through the explicit call below. The change box has no listener because it has no
	 * effect on the warning.
	 */
	public IntegerCodesPreferences( ReadyGenerator generator, String id, LanguageManager manager,
			Map< String, String > parameters )
	{
		this.id = id;
		this.manager = manager;
		this.generator = generator;

		JPanel panel = new JPanel( new GridBagLayout() );
		setLayout( new GridBagLayout() );
		add(
				panel,
				new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE,
						new Insets( 2, 2, 2, 2 ), 0, 0 ) );

		change = new JCheckBox();
		stop = new JCheckBox();
		// Starts at 1 with minimum 1, so the spinner never offers zero or negative counts.
		number = new SpinnerNumberModel( 1, 1, Integer.MAX_VALUE, 1 );
		spinner = new JSpinner( number );
		JLabel label = new JLabel();

		manager.wireButton( stop, id, "plugin.preferences.stop.text", "plugin.preferences.stop.tooltip" );
		manager.wireButton( change, id, "plugin.preferences.change.text", "plugin.preferences.change.tooltip" );
		manager.wireTooltip( spinner, id, "plugin.preferences.number.tooltip" );
		manager.wireLabel( label, id, "plugin.preferences.number.text", "plugin.preferences.number.tooltip" );

		panel.add( stop, new GridBagConstraints( 0, 0, 2, 1, 1, 1, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets( 1, 1, 1, 1 ), 0, 0 ) );
		panel.add( change, new GridBagConstraints( 0, 1, 2, 1, 1, 1, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets( 1, 1, 1, 1 ), 0, 0 ) );
		panel.add( label, new GridBagConstraints( 0, 2, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets( 1, 1, 1, 1 ), 0, 0 ) );
		panel.add( spinner, new GridBagConstraints( 1, 2, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START,
				GridBagConstraints.HORIZONTAL, new Insets( 1, 1, 1, 1 ), 0, 0 ) );

		set( parameters );
		updateReadyState();

		stop.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				updateReadyState();
			}
		} );
		number.addChangeListener( new ChangeListener()
		{
			public void stateChanged( ChangeEvent e )
			{
				updateReadyState();
			}
		} );
		manager.addLanguageListener( new LanguageListener()
		{
			public void languageChanged( Language language )
			{
				updateReadyState();
			}
		} );
	}

	/**
	 * Sets the internal parameters to the parameters provided by plugin starter.
	 * 
	 * @param parameters
	 *           map with all parameters
	 */
	private void set( Map< String, String > parameters )
	{
		// Boolean.parseBoolean yields false for a missing key or any text other than "true" in any
		// case, so absent options start unchecked.
		stop.setSelected( Boolean.parseBoolean( parameters.get( "stop" ) ) );
		change.setSelected( Boolean.parseBoolean( parameters.get( "change" ) ) );

		String num = parameters.get( "number" );
		if( num != null )
		{
			try
			{
				int value = Integer.parseInt( num );
				// The model does not reject values below its minimum on setValue, so zero and
				// negative counts are dropped here and the default 1 stays.
				if( value > 0 )
					number.setValue( value );
			}
			catch( NumberFormatException e )
			{
				// Malformed text, or digits beyond the int range, leave the default 1 and are only
				// logged.
				System.err.println( "IntegerCodes: NumberFormatException: " + num );
			}
		}
	}

	/**
	 * Updates the {@link #generator} using the current settings.
	 */
	private void updateReadyState()
	{
		// Clear, add, then commit rebuilds the whole warning set on every call, so repeated
		// updates never stack duplicate warnings.
		generator.clear();
		// Warns from 1024 upwards; 1023 gives no warning.
		if( getNumber() >= 1024 )
			generator.warning( manager.getLanguage().printf( id, "plugin.ready.big", 1024 ) );
		generator.commit();
	}

	/**
	 * Gets whether the stop option is selected.
	 * 
	 * @return true if the stop option is selected
	 */
	public boolean isStop()
	{
		return stop.isSelected();
	}

	/**
	 * Gets whether the change option is selected.
	 * 
	 * @return true if the change option is selected
	 */
	public boolean isChange()
	{
		return change.isSelected();
	}

	/**
	 * Gets the number of integers to display.
	 * 
	 * @return the number of integers
	 */
	public int getNumber()
	{
		try
		{
			// Pushes text still being typed in the editor into the model. On a ParseException the
			// last valid value is returned.
			spinner.commitEdit();
		}
		catch( ParseException e )
		{}

		return number.getNumber().intValue();
	}
}
