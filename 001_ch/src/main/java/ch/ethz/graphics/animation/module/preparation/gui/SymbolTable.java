/*
 * An editable table of symbols and integer probabilities, backed by a Model that keeps two
 * parallel lists and always shows one extra empty row at the bottom. Entering a symbol or
 * probability in that row appends a new entry, and the other column gets a default (probability
 * 50, or the letter 'a' plus the row index). The symbol column edits through a one-character text
 * field and the probability column through a 0 to 100 spinner, with all columns centered. Delete
 * removes the selected rows, and column headers come from the language manager and are rebuilt
 * when the language changes.
 */
package ch.ethz.graphics.animation.module.preparation.gui;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellEditor;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

/**
 * Component for displaying and modifying symbol tables.
 * 
 */
public class SymbolTable extends JTable {

	private Model model;
	
	public SymbolTable(LanguageManager manager) {
		super();
		
		if (manager == null)
			throw new IllegalArgumentException("Manager must not be null");
		
		// Create a column model
		DefaultTableColumnModel column = new DefaultTableColumnModel();
		// The column model is installed before setModel, so JTable's default column creation fills
		// it with the model's three columns and getColumn(0..2) below works.
		setColumnModel(column);
		
		// Create the model and update the view
		model = new Model(manager);
		setModel(model);
		
		// Create the custom editors and renderers
		setDefaultEditor(Integer.class, new ProbabilityEditor());
		setDefaultEditor(Character.class, new SymbolEditor());
		
		// Create and add centering renderers
		CenterRenderer renderer = new CenterRenderer();
		setDefaultRenderer(Integer.class, renderer);
		setDefaultRenderer(Character.class, renderer);
		setDefaultRenderer(String.class, renderer);
		
		// Preferred widths keep the count column narrow next to the symbol and probability
		// columns.
		column.getColumn(0).setPreferredWidth(100);
		column.getColumn(1).setPreferredWidth(1000);
		column.getColumn(2).setPreferredWidth(1000);
		
		doLayout();
		
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// The empty last row may be in the selection; Model.remove skips it.
				if (e.getKeyCode() == KeyEvent.VK_DELETE)
					model.remove(getSelectedRows());
			}
		});
	}
	
	public char[] getSymbols() {
		return model.getSymbols();
	}
	
	public int[] getProbabilities() {
		return model.getProbabilities();
	}
	
	public void add(char character, int probability) {
		model.add(character, probability);
	}
	
	/**
	 * The internal Model class, which implements the logic of the SymbolTable.
	 */
	public static class Model extends AbstractTableModel implements LanguageListener {

		/**
		 * Parallel lists: index i of characters pairs with index i of probabilities, and every
		 * change updates both together.
		 */
		private List<Character> characters;
		private List<Integer> probabilities;
		
		private LanguageManager manager;
		
		public Model(LanguageManager manager) {
			characters = new ArrayList<Character>();
			probabilities = new ArrayList<Integer>();
			
			if (manager == null)
				throw new IllegalArgumentException();
			
			this.manager = manager;
			// Registered so that languageChanged can rebuild the localized column headers.
			manager.addLanguageListener(this);
		}
		
		public LanguageManager getLanguageManager() {
			return manager;
		}
		
		/**
		 * Copies into a primitive array; the trailing empty row is not included.
		 */
		public char[] getSymbols() {
			char[] symbols = new char[characters.size()];
			for (int i = 0; i < symbols.length; i++)
				symbols[i] = characters.get(i);
			return symbols;
		}
		
		public int[] getProbabilities() {
			int[] array = new int[probabilities.size()];
			for (int i = 0; i < array.length; i++)
				array[i] = probabilities.get(i);
			return array;
		}
		
		/**
		 * Fires an update for every row, including the empty one, so open editors in that column
		 * reload their values.
		 */
		protected void fireTableColumnUpdated(int column) {
			int n = getRowCount();
			for (int i = 0; i < n; i++)
				fireTableCellUpdated(i, column);
		}
		
		public void add(char character, int probability) {
			characters.add(character);
			probabilities.add(probability);
			
			// After the add, getRowCount is size plus one, so the new entry sits at getRowCount()
			// - 2: adding to 3 entries gives 4 entries, 5 rows and row 3.
			int row = getRowCount() - 2;
			fireTableRowsInserted(row, row);
		}
		
		public void remove(int[] rows) {
			// Sorts the caller's array in place; going from the highest index down keeps lower
			// indices valid, e.g. for rows {1, 3}, removing 3 first leaves row 1 unchanged.
			Arrays.sort(rows);
			
			// Remove the rows from the last to the first
			int row;
			for (int i = rows.length-1; i >= 0; i--) {
				row = rows[i];
				// Check for the last empty row
				if (row < characters.size()) {
					characters.remove(row);
					probabilities.remove(row);
					fireTableRowsDeleted(row, row);
				}
			}
			
			// Notify the editors on the count column that an update occurred so that
			// the editing text fields dont hold old values
			fireTableColumnUpdated(0);
		}
		
		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public int getRowCount() {
			// One more than the entries, for the empty entry row at the bottom.
			return characters.size() + 1;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			// Every cell of the last row shows "", which the editors test for to recognise the
			// entry row.
			if (rowIndex + 1 == getRowCount())
				return "";
			else {
				if (columnIndex == 0)
					return String.valueOf(rowIndex + 1);
				else if (columnIndex == 1)
					return characters.get(rowIndex);
				else
					return probabilities.get(rowIndex);
			}
		}
		
		@Override
		public void setValueAt(Object aValue, int row, int column) {
			// Editing the empty row appends an entry. A probability edit in row 2 gets the default
			// symbol 'a' + 2 = 'c'; a symbol edit gets probability 50.
			if (row + 1 == getRowCount()) {
				if (column == 1) {
					characters.add((Character) aValue);
					probabilities.add(50);
				} else {
					characters.add((char) ('a' + row));
					probabilities.add((Integer) aValue);
				}
				
				// We need two fireX messages to correctly update the table
				fireTableRowsUpdated(row, row);
				fireTableRowsInserted(row+1, row+1);
				
			} else {
				// The casts depend on the editors: SymbolEditor yields a Character and
				// ProbabilityEditor an Integer.
				if (column == 1)
					characters.set(row, (Character) aValue);
				else
					probabilities.set(row, (Integer) aValue);

				fireTableCellUpdated(row, column);
			}
		}
		
		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			// The first column (count) should not be editable
			return (columnIndex != 0);
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex) {
			if (columnIndex == 0)
				return String.class;
			else if (columnIndex == 1)
				return Character.class;
			else
				return Integer.class;
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0)
				return manager.getLanguage().get("master", "global.symboltable.count");
			else if (column == 1)
				return manager.getLanguage().get("master", "global.symboltable.symbol");
			else
				return manager.getLanguage().get("master", "global.symboltable.probability");
		}
		
		@Override
		public void languageChanged(Language language) {
			fireTableStructureChanged();
		}
	}
	
	/**
	 * The default editing cell for the probability cells (contains a spinner)
	 */
	public static class ProbabilityEditor extends AbstractCellEditor implements TableCellEditor {
		
		private JSpinner spinner;
		/**
		 * Starts at 50, limited to 0 to 100 in steps of 1; 50 matches the model's default
		 * probability.
		 */
		private SpinnerNumberModel model = new SpinnerNumberModel(50, 0, 100, 1);
		private JSpinner.NumberEditor editor;
		
		public ProbabilityEditor() {
			spinner = new JSpinner(model);
			editor = new JSpinner.NumberEditor(spinner);
			spinner.setEditor(editor);
		}

		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// The empty entry row opens the spinner at the default of 50.
			if ("".equals(value))
				model.setValue(50);
			else
				model.setValue(value);
			return spinner;
		}

		@Override
		public Object getCellEditorValue() {
			try {
				// Pushes text typed into the spinner field into the model; on a ParseException the
				// last valid number is kept and returned.
				editor.commitEdit();
			} catch (ParseException e) {
			}
			return (model.getNumber().intValue());
		}

		public boolean isCellEditable(EventObject e) {
			// Editing starts on a double click or on any key but Delete, so Delete is left for row
			// removal.
			if (e instanceof MouseEvent)
				return ((MouseEvent) e).getClickCount() > 1 ? true : false;
			else if (e instanceof KeyEvent)
				return ((KeyEvent) e).getKeyCode() != KeyEvent.VK_DELETE;
			else
				return true;
		}
	}
	
	/**
	 * The editing cell for the symbol column (contains a plain text field)
	 */
	public static class SymbolEditor extends AbstractCellEditor implements TableCellEditor {
		
		private JTextField field = new JTextField();
		
		public SymbolEditor() {
			PlainDocument document = new PlainDocument();
			field.setDocument(document);
			document.setDocumentFilter(new DocumentFilter() {
				// Accept only single characters, which replace the whole content
				
				@Override
				public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
					// Any text that is not exactly one character is refused by throwing.
					if (string.length() != 1)
						throw new BadLocationException(string, 0);
					
					// Replaces the whole content, whatever the offset, so the field holds a single
					// character, and then ends editing to commit it at once.
					fb.replace(0, fb.getDocument().getLength(), string, attr);
					SymbolEditor.this.stopCellEditing();
				}

				@Override
				public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
					if (text.length() != 1)
						throw new BadLocationException(text, 0);
					
					fb.replace(0, fb.getDocument().getLength(), text, attrs);
					SymbolEditor.this.stopCellEditing();
				}

				@Override
				public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
					// Removal is always refused, so a symbol can only be changed by typing a new
					// one over it.
					throw new BadLocationException("", 0);
				}
				
			});
		}
		
		@Override
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			// The empty entry row suggests 'a' plus the row index, e.g. 'd' for row 3.
			if ("".equals(value))
				field.setText(String.valueOf((char) ('a' + row)));
			else
				field.setText(String.valueOf(((Character)value).charValue()));
			return field;
		}
		
		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent)
				return ((MouseEvent) e).getClickCount() > 1 ? true : false;
			else if (e instanceof KeyEvent)
				return ((KeyEvent) e).getKeyCode() != KeyEvent.VK_DELETE;
			else
				return true;
		}
		
		@Override
		public boolean stopCellEditing() {
			// Refuses to stop while the field does not hold exactly one character, so the editor
			// stays open.
			if (field.getText().length() == 1)
				return super.stopCellEditing();
			return false;
		}
		
		@Override
		public Object getCellEditorValue() {
			// Returns an autoboxed Character, matching the Character cast in Model.setValueAt.
			return field.getText().charAt(0);
		}
	}
	
	/**
	 * A textcell renderer which centers the text
	 */
	public static class CenterRenderer extends DefaultTableCellRenderer {
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		    super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		    // Set after the superclass call on every render, since the superclass configures this
		    // shared label for each cell.
		    setHorizontalAlignment( SwingConstants.CENTER );
		    return this;
	    }
	}
}
