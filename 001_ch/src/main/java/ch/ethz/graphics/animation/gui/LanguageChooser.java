/*
 * Shows a combo box of the languages known to the LanguageManager, each named in the current
 * language, and passes the user's choice to the manager. A private Listener plays two roles. As a
 * language listener, it rebuilds the combo model and selects the active language whenever the
 * manager switches. As an item listener, it forwards user selections. A changing flag keeps the
 * rebuild from being read as a user choice.
 */
package ch.ethz.graphics.animation.gui;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;

import java.awt.EventQueue;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Set;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Erlaubt dem Benutzer die Sprache zu wählen.
 */
public class LanguageChooser extends JPanel{
	private LanguageManager manager;
	private JComboBox comboBox;
	
	/**
	 * Erstellt einen neuen Auswahldialog.
	 * @param manager der Manager, der die Sprachen verwaltet und die Texte liefert
	 */
	public LanguageChooser( LanguageManager manager ){
		super( new GridBagLayout() );
		
		this.manager = manager;
		
		Listener listener = new Listener();
		manager.addLanguageListener( listener );
			
		comboBox = new JComboBox();
		comboBox.setEditable( false );
		
		add( comboBox, new GridBagConstraints( 0, 0, 1, 1, 1, 1, GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ));
		
		comboBox.addItemListener( listener );
		
		// Initial filling takes the same path as a later language change; the item listener is
		// already attached, but the changing flag keeps it silent.
		listener.languageChanged( manager.getLanguage() );
		
		manager.wireTooltip( comboBox, "master", "global.frames.language.tooltip" );
	}
	
	@Override
	public void setEnabled( boolean enabled ){
		super.setEnabled( enabled );
		comboBox.setEnabled( enabled );
	}
	
	private ComboBoxModel createModel(){
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		
		Set<String> languages = manager.getLanguages();
		Language language = manager.getLanguage();
		
		for( String key : languages ){
			// Each entry shows the language name translated into the current language; a key en is
			// looked up as global.languages.en.
			String name = language.get( "master", "global.languages." + key );
			model.addElement( new Entry( key, name ) );
		}
		
		return model;
	}
	
	private class Listener implements LanguageListener, ItemListener{
		/** um endlose Kreise innerhalb eines Events zu vermeiden */
		private boolean changing = false;
		
		public void languageChanged( Language language ){
			try{
				// setModel and setSelectedItem fire SELECTED item events; the flag stops them from
				// calling back into setLanguage.
				changing = true;
			
				ComboBoxModel model = createModel();
				comboBox.setModel( model );
																
				int n = model.getSize();
				for( int i = 0; i < n; i++ ){
					Entry entry = (Entry)model.getElementAt( i );
					// If no key matches language.getName(), no entry is chosen explicitly.
					if( entry.key.equals( language.getName() )){
						model.setSelectedItem( entry );
						break;
					}
				}
			}
			finally{
				changing = false;
			}
		}
		
		public void itemStateChanged( ItemEvent e ){
			// Deselection events are skipped. The change is deferred so that manager.setLanguage,
			// which rebuilds this combo model through languageChanged, does not run inside the
			// combo box's own event dispatch.
			if( !changing && e.getStateChange() == ItemEvent.SELECTED ){
				EventQueue.invokeLater( new Runnable(){
					public void run(){
						Entry entry = (Entry)comboBox.getSelectedItem();
						manager.setLanguage( entry.key );
					}
				});
			}
		}
	}
	
	private static class Entry{
		public String key;
		public String name;
		
		public Entry( String key, String name ){
			this.key = key;
			this.name = name;
		}
		
		@Override
		public String toString(){
			return name;
		}
	}
}
