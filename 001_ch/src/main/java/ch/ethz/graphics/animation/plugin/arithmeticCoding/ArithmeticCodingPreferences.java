/*
 * A Swing panel that collects the input for an arithmetic-coding animation: the text to encode,
 * two runtime check boxes, and a two-column table of symbols with probabilities kept as whole
 * tenths. The constructor builds three titled groups, fills the fields and the table from the
 * optional parameter map, and wires listeners so that text edits, table edits, row deletions and
 * language changes all call testReady. testReady rebuilds the ReadyGenerator's messages from
 * scratch each time: duplicate symbols, probabilities not summing to 1.0, text characters without
 * a symbol, empty text, and a warning for long text. The getters hand the current values out as
 * arrays, with probabilities converted from tenths to fractions.
 */
package ch.ethz.graphics.animation.plugin.arithmeticCoding;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * Arithmetic Coding preferences panel.
 */
public class ArithmeticCodingPreferences extends JPanel {
	/**
	 * Text to encode; testReady reads it through getText on every check.
	 */
	private JTextField text = new JTextField();
	private JCheckBox change = new JCheckBox();
	private JCheckBox stop = new JCheckBox();
	/**
	 * When selected, adding a new row through the symbol column makes the model rebalance all
	 * probabilities so they sum to ten tenths.
	 */
	private JCheckBox probabilitySet = new JCheckBox();

	/**
	 * Holds the table rows as two parallel lists, read directly by the getters and by testReady.
	 */
	private Model model;

	/**
	 * Accumulates the errors and warnings of one testReady pass and exposes the resulting ready
	 * state and text.
	 */
	private ReadyGenerator generator;

	private LanguageManager manager;

	/**
	 * Key prefix passed to every language lookup for labels and ready messages.
	 */
	private String id;

	/**
	 * Creates the panel.
	 * 
	 * @param module
	 *            The module.
	 * @param id
	 *            The ID used for language lookups.
	 * @param manager
	 *            The language manager.
	 * @param parameters
	 *            The parameters.
	 */
	public ArithmeticCodingPreferences(Module module, String id,
			LanguageManager manager, Map<String, String> parameters) {
		generator = new ReadyGenerator(module,manager);
		this.id = id;
		this.manager = manager;
		model = new Model();
		JTable table = createTable();
		setLayout(new GridBagLayout());

		manager.wireButton(change, id, "plugin.preferences.runtime.change.text",
				"plugin.preferences.runtime.change.tooltip");

		manager.wireButton(stop, id, "plugin.preferences.runtime.stop.text",
				"plugin.preferences.runtime.stop.tooltip");

		manager.wireButton(probabilitySet, id, "plugin.preferences.table.probability.text",
				"plugin.preferences.table.probability.tooltip");

		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		manager.wireTitledBorder(border, id, "plugin.preferences.runtime");
		JPanel panel = new JPanel(new GridLayout(2, 1));
		panel.add(change);
		panel.add(stop);
		panel.setBorder(border);
		this.add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2,
						2, 2, 2), 0, 0));

		border = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		manager.wireTitledBorder(border, id, "plugin.preferences.string");
		panel = new JPanel(new GridLayout(1, 1));
		panel.add(text);
		manager.wireTooltip(text, id, "plugin.preferences.string.tooltip");
		panel.setBorder(border);
		this.add(panel, new GridBagConstraints(0, 1, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(2,
						2, 2, 2), 0, 0));

		border = BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(EtchedBorder.RAISED));
		manager.wireTitledBorder(border, id, "plugin.preferences.table");
		panel = new JPanel(new GridBagLayout());
		panel.add(probabilitySet, new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1,
						1, 1, 1), 0, 0));
		panel.add(new JScrollPane(table), new GridBagConstraints(0, 1, 1, 1,
				100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(1,
						1, 1, 1), 0, 0));
		JLabel info = new JLabel();
		manager.wireLabel(info, id, "plugin.preferences.table.info",null);
		panel.add(info, new GridBagConstraints(0, 2, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, new Insets(1,
						1, 1, 1), 0, 0));
		panel.setBorder(border);
		this.add(panel, new GridBagConstraints(0, 2, 1, 1, 100, 100,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.BOTH, new Insets(2,
						2, 2, 2), 0, 0));

		// Any change to the text, including attribute-only changes, re-validates so missing-symbol
		// and length messages stay current.
		text.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				testReady();
			}

			public void removeUpdate(DocumentEvent e) {
				testReady();
			}

			public void changedUpdate(DocumentEvent e) {
				testReady();
			}
		});

		// Without parameters the panel starts empty; a check box is selected only when its value
		// is exactly "true".
		if (parameters != null) {
			stop.setSelected("true".equals(parameters.get("auto_stop")));
			change.setSelected("true".equals(parameters.get("change")));
			String string = parameters.get("string");
			if (string != null) {
				text.setText(string);
			}
			// Reads up to ten pairs symbol_0..symbol_9 and probability_0..probability_9; a pair is
			// skipped if either half is absent. Only the first character of the symbol is used,
			// and the probability is an integer number of tenths, so "3" means 0.3. An empty
			// symbol or a non-numeric probability is printed and skipped, and because both values
			// are parsed before either list grows, no half-filled row is added.
			for (int i = 0; i <= 9; i++) {
				String symbol = parameters.get("symbol_" + i);
				String probability = parameters.get("probability_" + i);
				if (symbol == null || probability == null) {
					continue;
				}
				try {
					char sign = symbol.charAt(0);
					int value = Integer.parseInt(probability);
					
					model.signs.add(sign);
					model.probabillity.add(value);
				} catch (IndexOutOfBoundsException ex) {
					ex.printStackTrace();
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
				}
			}
		}
		
		// The model is attached only after it is filled, so the table's first view already shows
		// the seeded rows.
		table.setModel(model);
		
		// Computes the initial ready state from the seeded values before any ready listener can be
		// registered.
		testReady();
		
		// Re-running the check on a language change regenerates the messages in the new language.
		manager.addLanguageListener(new LanguageListener() {
			public void languageChanged(Language language) {
				testReady();
			}
		});
	}

	/**
	 * Gets if the change option is selected.
	 * 
	 * @return The result.
	 */
	public boolean isChangeable() {
		return change.isSelected();
	}

	/**
	 * Gets if the stop option is selected.
	 * 
	 * @return The result.
	 */
	public boolean isStopping() {
		return stop.isSelected();
	}

	/**
	 * Gets the text that should be encoded.
	 * 
	 * @return The text.
	 */
	public char[] getText() {
		return text.getText().toCharArray();
	}

	/**
	 * Gets the symbols.
	 * 
	 * @return The symbols.
	 */
	public char[] getSymbols() {
		// Copies the symbols in row order; the table's trailing empty row is not part of the list
		// and is never included.
		char[] symbols = new char[model.signs.size()];
		for (int i = 0, n = model.signs.size(); i < n; i++) {
			symbols[i] = model.signs.get(i);
		}
		return symbols;
	}

	/**
	 * Gets the probabillities.
	 * 
	 * @return The probabillities.
	 */
	public double[] getProbabillities() {
		// Converts stored tenths to fractions, so a stored 3 becomes 0.3.
		double[] p = new double[model.probabillity.size()];
		for (int i = 0, n = model.probabillity.size(); i < n; i++) {
			p[i] = model.probabillity.get(i) / 10.0;
		}
		return p;
	}
	
	/**
	 * Adds the given ready listener.
	 * @param listener The listener.
	 */
	public void addReadyListener(ReadyListener listener) {
		generator.addReadyListener(listener);
	}
	
	/**
	 * Removes the given ready listener.
	 * @param listener The listener.
	 */
	public void removeReadyListener(ReadyListener listener) {
		generator.removeReadyListener(listener);
	}
	
	/**
	 * Clears the generator, adds one message per failed check and commits at the end, so the ready
	 * state always reflects only the current input. Symbols are sorted on a copy so equal ones sit
	 * next to each other; for rows b, a, b the sorted array is a, b, b and b is reported once.
	 */
	protected void testReady(){
		char[] symbols = getSymbols();
		Arrays.sort(symbols);
		generator.clear();
		Set<Character> doubles = new HashSet<Character>();
		for(int i=0,n=symbols.length;i+1<n;i++){
			if(symbols[i]==symbols[i+1]){
				doubles.add(symbols[i]);
			}
		}
		// Duplicate characters are sorted and joined with ", " so the message lists each once in a
		// stable order.
		if(!doubles.isEmpty()){
			StringBuilder builder = new StringBuilder();
			Character[] chars = doubles.toArray(new Character[doubles.size()]);
			Arrays.sort(chars);
			builder.append(chars[0]);
			for(int i=1;i<chars.length;i++){
				builder.append(", ");
				builder.append(chars[i]);
			}
			generator.error(manager.getLanguage().printf(id,"plugin.ready.double",builder.toString()));
		}
		// The sum is in tenths, so rows of 4 and 5 give 9, failing the check, and the message
		// shows 0.9.
		int sum = 0;
		for(int x:model.probabillity){
			sum+=x;
		}
		if(sum!=10){
			generator.error(manager.getLanguage().printf(id,"plugin.ready.sum",sum/10.0));
		}
		// Each text character is searched linearly among the symbols; distinct unmatched
		// characters are collected, sorted and reported in one message.
		char[] text = getText();
		if(text.length!=0){
			Set<Character> missing = new HashSet<Character>();
			for(char t : text){
				boolean found = false;
				for(char s: symbols){
					if(s == t){
						found = true;
						break;
					}
				}
				if(!found){
					missing.add(t);
				}
			}
			if(!missing.isEmpty()){
				StringBuilder builder = new StringBuilder();
				Character[] chars = missing.toArray(new Character[missing.size()]);
				Arrays.sort(chars);
				builder.append(chars[0]);
				for(int i=1;i<chars.length;i++){
					builder.append(", ");
					builder.append(chars[i]);
				}
				generator.error(manager.getLanguage().printf(id,"plugin.ready.missing",builder.toString()));
			}
		}else{
			generator.error(manager.getLanguage().get(id,"plugin.ready.notext"));
		}
		// Texts longer than five characters only warn, so they still count as usable input.
		if(text.length>5){
			generator.warning(manager.getLanguage().get(id,"plugin.ready.big"));
		}
		generator.commit();
	}
	
	/**
	 * Gets the ready state.
	 * @return The ready state.
	 */
	public Module.ReadyState getReadyState(){
		return generator.getReadyState();
	}
	
	/**
	 * Gets the ready text.
	 * @return The ready text.
	 */
	public String getReadyText(){
		return generator.getReadyText();
	}
	
	
	/**
	 * Builds the table with column-class-specific renderers and editors; the placeholder row's
	 * cells hold "" and are passed through unchanged by both renderers.
	 */
	private JTable createTable() {
		JTable table = new JTable();
		table.setDefaultRenderer(Character.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				if("".equals(value)){
					return super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
				}else{
					super.getTableCellRendererComponent(table, String.valueOf((Character)value), isSelected,
						hasFocus, row, column);
					this.setAlignmentX(0.5f);
					return this;
				}
			}
		});
		table.setDefaultRenderer(Integer.class, new DefaultTableCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus, int row,
					int column) {
				if("".equals(value)){
					return super.getTableCellRendererComponent(table, value, isSelected,
						hasFocus, row, column);
				}else{
					int p = (Integer)value;
					String text;
					// Tenths are shown as decimals: 10 becomes "1.0" and 3 becomes "0.3".
					if(p==10){
						text = "1.0";
					}
					else{
						text =  "0."+p;
					}
					return super.getTableCellRendererComponent(table, text, isSelected,
							hasFocus, row, column);
				}
			}
		});
		table.setDefaultEditor(Integer.class, new ProbabillityEditor());
		table.setDefaultEditor(Character.class, new SymbolEditor());
		// Pressing Delete removes all selected rows; the model ignores the placeholder row.
		table.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				if(e.getKeyCode() == KeyEvent.VK_DELETE){
					model.remove(table.getSelectedRows());
				}
			}
		});
		return table;
	}

	/**
	 * Edits a probability with a combo box whose index i stands for i+1 tenths, from "0.1" at
	 * index 0 to "1.0" at index 9. Choosing an item commits the edit at once.
	 */
	private class ProbabillityEditor extends AbstractCellEditor implements
			TableCellEditor {
		private JComboBox box;

		public ProbabillityEditor() {
			String[] values = new String[10];
			for (int i = 1; i < 10; i++) {
				values[i - 1] = "0." + i;
			}
			values[9] = "1.0";
			box = new JComboBox(values);
			box.setEditable(false);
			box.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						stopCellEditing();
					}
				}
			});
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			// The placeholder row starts at index 4, which is 0.5; an existing value v selects
			// index v-1, so 3 selects "0.3".
			if("".equals(value)){
				box.setSelectedIndex(4);
			}else{
				box.setSelectedIndex((Integer)value - 1);
			}
			return box;
		}

		public Object getCellEditorValue() {
			return box.getSelectedIndex() + 1;
		}

		@Override
		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				if (((MouseEvent) e).getClickCount() > 1) {
					return true;
				} else {
					return false;
				}
			} else if (e instanceof KeyEvent) {
				if (((KeyEvent) e).getKeyCode() != KeyEvent.VK_DELETE) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}

	/**
	 * Edits a symbol in a text field whose document filter keeps at most one character: an insert
	 * or replace of exactly one character overwrites the whole content and commits, any other
	 * length is rejected by throwing, and removal is always rejected.
	 */
	private class SymbolEditor extends AbstractCellEditor implements
			TableCellEditor {
		private JTextField field = new JTextField();

		public SymbolEditor() {
			PlainDocument document = new PlainDocument();
			document.setDocumentFilter(new DocumentFilter() {
				@Override
				public void insertString(FilterBypass fb, int offset,
						String string, AttributeSet attr)
						throws BadLocationException {
					if (string.length() == 1) {
						fb.replace(0, fb.getDocument().getLength(), string,
								attr);
						stopCellEditing();
					} else {
						throw new BadLocationException(string, 0);
					}
				}

				@Override
				public void replace(FilterBypass fb, int offset, int length,
						String text, AttributeSet attrs)
						throws BadLocationException {
					if (text.length() == 1){
						fb.replace(0, fb.getDocument().getLength(), text, attrs);
						stopCellEditing();
					}else{
						throw new BadLocationException(text,0);
					}
				}

				@Override
				public void remove(FilterBypass fb, int offset, int length)
						throws BadLocationException {
					throw new BadLocationException("",0);
				}
			});
			field.setDocument(document);
			field.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					stopCellEditing();
				}
			});
		}

		public Component getTableCellEditorComponent(JTable table,
				Object value, boolean isSelected, int row, int column) {
			if("".equals(value)){
				// The placeholder row proposes a letter from its row index, so row 2 starts as
				// 'c'.
				field.setText(String.valueOf((char)(row+'a')));
			} else {
				field.setText(String.valueOf((Character)value));
			}
			return field;
		}

		/**
		 * Relies on stopCellEditing refusing anything but exactly one character, so charAt(0) has
		 * a character to read.
		 */
		public Object getCellEditorValue() {
			return field.getText().charAt(0);
		}
		
		@Override
		public boolean stopCellEditing() {
			if(field.getText().length() != 1){
				return false;
			}
			return super.stopCellEditing();
		}

		@Override
		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				if (((MouseEvent) e).getClickCount() > 1) {
					return true;
				} else {
					return false;
				}
			} else if (e instanceof KeyEvent) {
				if (((KeyEvent) e).getKeyCode() != KeyEvent.VK_DELETE) {
					return true;
				} else {
					return false;
				}
			} else {
				return true;
			}
		}
	}

	/**
	 * Row i is signs.get(i) with probabillity.get(i); one extra trailing row, reported by
	 * getRowCount and shown as "", lets the user add an entry by editing it.
	 */
	private class Model extends AbstractTableModel {
		private List<Character> signs = new ArrayList<Character>();

		private List<Integer> probabillity = new ArrayList<Integer>();

		public void remove(int[] rows) {
			// Rows are sorted and removed from the highest index down so earlier removals do not
			// shift later ones; for rows {1, 3}, row 3 goes first. The int argument selects
			// List.remove by index, not by value, for the Integer list.
			Arrays.sort(rows);
			for (int i = rows.length - 1; i >= 0; i--) {
				if (rows[i] < signs.size()) {
					signs.remove(rows[i]);
					probabillity.remove(rows[i]);
					fireTableRowsDeleted(rows[i], rows[i]);
				}
			}
			testReady();
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return Character.class;
			} else {
				return Integer.class;
			}
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return "Symbol";
			}
			return "Wahrscheinlichkeit";
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return true;
		}

		public int getRowCount() {
			return signs.size() + 1;
		}

		public int getColumnCount() {
			return 2;
		}

		public Object getValueAt(int rowIndex, int columnIndex) {
			if (rowIndex >= signs.size()){
				return "";
			}
			if (columnIndex == 0) {
				return signs.get(rowIndex);
			}
			return probabillity.get(rowIndex);
		}

		/**
		 * Returns the first lowercase letter not yet used as a symbol, or '?' once all 26 are
		 * taken.
		 */
		private char getFreeChar() {
			for (char x = 'a'; x <= 'z'; x++) {
				if (!signs.contains(x)) {
					return x;
				}
			}
			return '?';
		}

		/**
		 * Brings the sum of tenths to 10. If it is too high, it repeatedly walks from the last row
		 * to the first, lowering each value above 1 by one until the sum reaches 10 or nothing can
		 * shrink: 5, 5, 5 becomes 4, 3, 3. If it is too low, the whole shortfall goes to the last
		 * row: 3, 4 becomes 3, 7. It is only called right after a row is appended, so the list is
		 * never empty there.
		 */
		private void tryBalance() {
			int sum = 0;
			for(int x:probabillity){
				sum+=x;
			}
			if (sum > 10) {
				boolean change;
				do {
					change = false;
					for (int i = probabillity.size() - 1; i >= 0 && sum>10; i--) {
						int p = probabillity.get(i);
						if (p > 1) {
							change = true;
							probabillity.set(i, p - 1);
							sum--;
						}
					}
				} while (change && sum>10);
			} else if (sum < 10) {
				int index = probabillity.size() - 1;
				probabillity.set(index, probabillity.get(index) + 10 - sum);
			}
		}

		@Override
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			// Editing the placeholder row appends a new entry. From the symbol column, the first
			// row gets probability 10 and later rows copy the previous row's value; with balancing
			// on, rows 0 to rowIndex are repainted because earlier values may have changed. From
			// the probability column, a free letter is chosen as the symbol.
			if (rowIndex >= signs.size()) {
				if (columnIndex == 0) {
					signs.add((Character) aValue);
					if (rowIndex == 0) {
						probabillity.add(10);
					} else {
						probabillity.add(probabillity.get(rowIndex - 1));
					}
					if(probabilitySet.isSelected()){
						tryBalance();
						fireTableRowsUpdated(0, rowIndex);
					}
				}
				else{
					signs.add(getFreeChar());
					probabillity.add((Integer) aValue);
				}
				fireTableCellUpdated(rowIndex, 0);
				fireTableCellUpdated(rowIndex, 1);
				fireTableRowsInserted(rowIndex, rowIndex);
			} else {
				// Edits to existing rows replace the single value in place and are never
				// rebalanced; testReady then reports any wrong sum or duplicate.
				if (columnIndex == 0) {
					signs.set(rowIndex, (Character) aValue);
				} else {
					probabillity.set(rowIndex, (Integer) aValue);
				}
				fireTableCellUpdated(rowIndex, columnIndex);
			}
			testReady();
		}

	}
}
