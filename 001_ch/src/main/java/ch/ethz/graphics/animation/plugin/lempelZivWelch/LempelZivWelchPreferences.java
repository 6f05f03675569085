package ch.ethz.graphics.animation.plugin.lempelZivWelch;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A class that renders a panel containing the preferences.
 */
public class LempelZivWelchPreferences extends JPanel {
	
	/**
	 * The symbol table.
	 */
	private JTextField symbolTable	= new JTextField();
	
	
	/**
	 * The string to parse.
	 */
	private JTextField string	= new JTextField();
	
	
	/**
	 * The checkbox for the stop option.
	 */
	private JCheckBox stop = new JCheckBox();
	
	
	/**
	 * If overlapping should be prevented when parsing the string.
	 */
	private JCheckBox noOverlap = new JCheckBox();
	
	
	/**
	 * A label showing the available symbols.
	 */
	private JLabel symbolTableList = new JLabel();
	
	
	
	/**
	 * The ready state generator.
	 */
	private ReadyGenerator generator;
	
	
	/**
	 * The id of the module.
	 */
	private String id;
	
	
	/**
	 * The language manager.
	 */
	private LanguageManager manager;	


	/**
	 * Creates a new preferences using the given settings.
	 * @param module The module.
	 * @param id The id of the module.
	 * @param manager The language manager.
	 * @param settings The settings.
	 */
	public LempelZivWelchPreferences(LempelZivWelch module, String id,
		LanguageManager manager, Map<String, String> settings) {
		// Set basics
		this.id = id;
		this.manager = manager;
		
		// The ready generator
		generator = new ReadyGenerator(module, manager);
		
		// Create wrapping panels
		JPanel stringPanel = new JPanel();
		stringPanel.setLayout(new GridBagLayout());
		TitledBorder border = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		manager.wireTitledBorder(border, id, "plugin.preferences.string");
		stringPanel.setBorder(border);
		JLabel label = new JLabel();
		manager.wireLabel(label, id, "plugin.preferences.string.info",
			null);
		stringPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 1, 1,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1,
				1), 0, 0));
		stringPanel.add(string, new GridBagConstraints(0, 1, 1, 1, 1, 1,
			GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1,
				1), 0, 0));
		JPanel symbolPanel = new JPanel();
		symbolPanel.setLayout(new GridBagLayout());
		border = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		manager.wireTitledBorder(border, id, "plugin.preferences.table");
		symbolPanel.setBorder(border);
		label = new JLabel();
		manager.wireLabel(label, id, "plugin.preferences.table.info",
			null);
		symbolPanel.add(label, new GridBagConstraints(0, 0, 1, 1, 1, 1,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1,
				1), 0, 0));
		symbolPanel.add(symbolTable, new GridBagConstraints(0, 1, 1, 1, 1, 1,
			GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1,
				1), 0, 0));
		symbolPanel.add(symbolTableList, new GridBagConstraints(0, 2, 1, 1, 1, 1,
			GridBagConstraints.LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1, 1, 1,
				1), 0, 0));
		
		
		JPanel stopPanel = new JPanel();
		// One row for each of the two checkboxes.
		stopPanel.setLayout(new GridLayout(2, 1));
		border = BorderFactory.createTitledBorder(
			BorderFactory.createEtchedBorder(EtchedBorder.RAISED));
		manager.wireTitledBorder(border, id, "plugin.preferences.misc");
		stopPanel.setBorder(border);
		stopPanel.add(stop);
		stopPanel.add(noOverlap);
		manager.wireButton(stop, id, "plugin.preferences.misc.stop.text",
			"plugin.preferences.misc.stop.tooltip");
		manager.wireButton(noOverlap, id, "plugin.preferences.misc.overlap.text",
			"plugin.preferences.misc.overlap.tooltip");
		
		// Create main panel
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.add(stringPanel);
		panel.add(symbolPanel);
		panel.add(stopPanel);
		
		
		// Set up main panel
		setLayout(new GridBagLayout());
		// Horizontal fill with a top-left anchor keeps the stacked panels at the top and full
		// width, instead of centred in a taller area.
		add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
			GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0,
				0), 0, 0));
		
		// Set up the data
		String defaultString = settings.get("string");
		String defaultSymbols = settings.get("symbols");
		
		// Set up checkboxes
		stop.setSelected(!"false".equalsIgnoreCase(settings.get("stop")));
		noOverlap.setSelected("true".equalsIgnoreCase(settings.get("nooverlap")));
		
		// Set up the text
		if(defaultString != null)
			string.setText(defaultString);
		if(defaultSymbols != null)
			symbolTable.setText(defaultSymbols);
		
		// Add a listener
		Listener listener = new Listener();
		// The listeners are attached after the defaults are set, so setting the defaults does not
		// run update.
		string.getDocument().addDocumentListener(listener);
		symbolTable.getDocument().addDocumentListener(listener);
		
		// The defaults did not trigger the listeners, so this call gives the initial ready state.
		update();
		
		// Listen to language changes
		manager.addLanguageListener(new LanguageListener() {
			
			// The messages come from the current language, so they are rebuilt when it changes.
			public void languageChanged(Language language) {
				update();
			}
			
		});
		
	}
	
	
	/**
	 * Returns the string in the preferences.
	 * @return The string.
	 */
	public String getString() {
		return string.getText();
	}
	
	
	/**
	 * Returns the symbol table in the preferences.
	 * @return The symbol table.
	 */
	public char[] getSymbolTable() {
		// Returns the characters in the order typed, with any duplicates kept. Each call builds a
		// new array.
		return symbolTable.getText().toCharArray();
	}
	
	
	/**
	 * Returns <code>true</code> if the stop option is selected.
	 * @return <code>true</code> if the stop option is selected.
	 */
	public boolean isStop() {
		return stop.isSelected();
	}
	
	
	/**
	 * Returns <code>true</code> if overlapping parsing should not be allowed.
	 * @return <code>true</code> if overlapping parsing should not be allowed.
	 */
	public boolean isNoOverlap() {
		return noOverlap.isSelected();
	}
	
	
	/**
	 * Adds a ready listener.
	 * @param listener The listener to add.
	 */
	public void addReadyListener(ReadyListener listener) {
		generator.addReadyListener(listener);
	}
	
	
	/**
	 * Removes a ready listener.
	 * @param listener The listener to remove.
	 */
	public void removeReadyListener(ReadyListener listener) {
		generator.removeReadyListener(listener);
	}
	
	
	/**
	 * Returns the state of the preferences.
	 * @return The state.
	 */
	public Module.ReadyState getReadyState() {
		return generator.getReadyState();
	}
	
	
	/**
	 * Returns a text that explains what remains to be done.
	 * @return The text.
	 */
	public String getReadyText() {
		return generator.getReadyText();		
	}
	
	
	/**
	 * Updates the preferences, and tests whether they pass or not.
	 */
	private void update() {
		// Clear
		generator.clear();
		
		// Get string and symbol table
		String string = this.string.getText();
		char[] symbols = symbolTable.getText().toCharArray();
		
		// Get our language
		Language language = manager.getLanguage();
		
		// Test string
		if(string.length() > 15) {
			generator.error(language.printf(id, "plugin.ready.string.max", 15));
		} else if(string.length() > 10) {
			generator.warning(language.printf(id, "plugin.ready.string.big", 10));
		} else if(string.length() < 2) {
			generator.error(language.get(id, "plugin.ready.string.min"));
		} else if(string.length() < 5) {
			generator.warning(
				language.printf(id, "plugin.ready.string.little", 5));
		}
		
		// The symbol table uses the same scheme: more than 6 is an error, 5 or 6 a warning, 0 an
		// error, 1 or 2 a warning, and 3 or 4 gives no message.
		if(symbols.length > 6) {
			generator.error(language.printf(id, "plugin.ready.table.max", 6));
		} else if(symbols.length > 4) {
			generator.warning(language.printf(id, "plugin.ready.table.big", 4));
		} else if(symbols.length < 1) {
			generator.error(language.get(id, "plugin.ready.table.min"));
		} else if(symbols.length < 3) {
			generator.warning(
				language.printf(id, "plugin.ready.table.little", 3));
		}
		
		// Check whether any symbols occur twice
		Arrays.sort(symbols);
		Set<Character> entries = new HashSet<Character>();
		for(int i = 1; i < symbols.length; i++) {
			if(symbols[i - 1] == symbols[i]) {
				entries.add(symbols[i]);
			}
		}
		
		// Output error
		if(entries.size() > 0) {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			// HashSet iteration order is unspecified, so the listed characters may appear in any
			// order.
			for(char c: entries) {
				if(!first)
					builder.append(", ");
				builder.append(c);
				first = false;
			}
			generator.error(language.printf(id, "plugin.ready.table.double",
				builder.toString()));
		}
		
		// Check whether all symbols show up in the symbol table
		Set<Character> miss = new HashSet<Character>();
		// Every character counts, including spaces, so a space in the string must also appear in
		// the table. Each missing character is reported once, however often it occurs.
		for(int i = 0, n = string.length(); i < n; i++) {
			char c = string.charAt(i);
			boolean found = false;
			for(char s: symbols) {
				if(s == c) {
					found = true;
					break;
				}
			}
			if(!found)
				miss.add(c);
		}
		
		// Output error
		if(miss.size() > 0) {
			StringBuilder builder = new StringBuilder();
			boolean first = true;
			for(char c: miss) {
				if(!first)
					builder.append(", ");
				builder.append(c);
				first = false;
			}
			generator.error(language.printf(id, "plugin.ready.table.missing",
				builder.toString()));
		}
		
		// Commit
		generator.commit();
	}
	
	
	/**
	 * The document listener is used to determine changes in the input.
	 */
	private class Listener implements DocumentListener {
	
		/**
		 * Called when data has been added to the text field.
		 * @param e The event.
		 */
		public void insertUpdate(DocumentEvent e) {
			update();
		}
	
		/**
		 * Called when data is removed from the text field.
		 * @param e The event.
		 */
		public void removeUpdate(DocumentEvent e) {
			update();
		}
	
	
		/**
		 * Called when data in the text field changed.
		 * @param e The event.
		 */
		public void changedUpdate(DocumentEvent e) {
			update();
		}
	
	}

}
