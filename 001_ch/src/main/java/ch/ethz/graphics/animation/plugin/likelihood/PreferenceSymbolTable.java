/*
 * Swing panel for editing the word list of a PreferenceModel. Two radio buttons pick the min-error
 * or likelihood mode, a spinner fixes the word length, a checkbox turns on auto-correction so the
 * probabilities sum to 100, and a table lists the words. The inner table model registers with the
 * PreferenceModel and with the language manager. It turns table edits into model calls and redraws
 * rows when the model reports a change. The table always ends in one blank row, and editing that
 * row appends a new entry.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.preparation.gui.SymbolTable;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class PreferenceSymbolTable extends JPanel {

	private JRadioButton radioMinError = new JRadioButton();
	private JRadioButton radioLikelihood = new JRadioButton();
	private JCheckBox autoCorrect = new JCheckBox();
	/**
	 * Round-robin cursor that autoCorrect advances over the rows. It keeps its value between
	 * calls, so corrections spread across entries instead of always starting at row 0.
	 */
	private int correctIndex = 0;
	
	private Model model;
	private PreferenceModel preferenceModel;
	
	/**
	 * Starts at 1, ranges from 1 to 9, steps by 1; it sets the length of every word through
	 * setStringLength and setValueAt.
	 */
	private SpinnerNumberModel stringLength = new SpinnerNumberModel(1, 1, 9, 1);

	private String id;
	private LanguageManager manager;
	
	public PreferenceSymbolTable(final PreferenceModel preferenceModel, Map<String, String> parameters, String id, LanguageManager manager) {
		this.id = id;
		this.manager = manager;
		
		// A bad number is printed and the default kept. The change listener is only added further
		// down, so this value does not resize any words.
		String pStringLength = parameters.get("stringlength");
		if(pStringLength != null) {
			try {
				stringLength.setValue(Integer.valueOf(pStringLength));
			} catch(NumberFormatException e) {
				System.out.println("Likelihood - stringlength");
				e.printStackTrace();
			}	
		}
		
		JLabel label = new JLabel();
		JSpinner spinner = new JSpinner(stringLength);
		
		manager.wireButton(radioMinError, id,
				"plugin.preferences.words.minerror.text",
				"plugin.preferences.words.minerror.tooltip");
		manager.wireButton(radioLikelihood, id,
				"plugin.preferences.words.likelihood.text",
				"plugin.preferences.words.likelihood.tooltip");
		
		manager.wireButton(autoCorrect, id,
				"plugin.preferences.words.autocorrect.text",
				"plugin.preferences.words.autocorrect.tooltip");
		
		manager.wireLabel(label, id,
				"plugin.preferences.words.length.text",
				"plugin.preferences.words.length.tooltip");
		manager.wireTooltip(spinner, id,
				"plugin.preferences.words.length.tooltip");
				
		
		this.preferenceModel = preferenceModel;
		TableCellRenderer renderer = new Renderer();
		
		final JTable table = new JTable();
		table.setDefaultRenderer(Integer.class, renderer);
		table.setDefaultRenderer(String.class, renderer);
		table.setDefaultRenderer(Character.class, renderer);
		table.setDefaultEditor(Integer.class, new SymbolTable.ProbabilityEditor());
		
		// The Model constructor registers with the language manager through the manager field, so
		// that field must already be set here.
		model = new Model(preferenceModel);
		table.setModel(model);
		
		table.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent event) {
				// Model.remove ignores the blank last row if it is selected.
				if(event.getKeyCode() == KeyEvent.VK_DELETE)
					model.remove(table.getSelectedRows());
			}
		});
		
		ButtonGroup group = new ButtonGroup();
		group.add(radioMinError);
		group.add(radioLikelihood);
		
		ItemListener listener = new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				// Only SELECTED is handled, so a switch between the grouped buttons runs this once
				// and not also for the DESELECTED event. The structure refresh makes the table
				// re-read getColumnCount, which checks the radio state and returns 3 or 2 columns.
				if(event.getStateChange() == ItemEvent.SELECTED) {
					/* Update the table */
					model.fireTableStructureChanged();
					
					preferenceModel.setMinError(radioMinError.isSelected());
					
					autoCorrect.setEnabled(radioMinError.isSelected());
				}
			}
		};
		
		// Any spinner change truncates or pads every existing word to the new length.
		stringLength.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				int length = stringLength.getNumber().intValue();
				model.setStringLength(length);
			}
		});
		
		// These are registered before the initial selection at the end of the constructor, so that
		// selection sets minError and the column layout.
		radioMinError.addItemListener(listener);
		radioLikelihood.addItemListener(listener);
		
		setLayout(new GridBagLayout());
		
		Insets insets = new Insets(2, 2, 2, 2);
		add(radioMinError, new GridBagConstraints(0, 0, 2, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, insets,
				0, 0));
		
		add(radioLikelihood, new GridBagConstraints(0, 1, 2, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, insets,
				0, 0));
		
		add(label, new GridBagConstraints(0, 2, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, insets,
				0, 0));
		
		add(spinner, new GridBagConstraints(1, 2, 1, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, insets,
				0, 0));
		
		add(autoCorrect, new GridBagConstraints(0, 3, 2, 1, 1, 1,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, insets,
				0, 0));
		
		add(new JScrollPane(table), new GridBagConstraints(0, 4, 2, 1,
				100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				insets, 0, 0));
		
		// Runs on both check and uncheck and passes -1, so no row is spared.
		autoCorrect.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				autoCorrect(-1);
			}
		});
		
		/* Select the error model from the parameters at startup */
		if(Boolean.parseBoolean(parameters.get("minerror")))
			radioMinError.setSelected(true);
		else
			radioLikelihood.setSelected(true);
	}

	/**
	 * Selecting the checkbox fires its item listener, which also runs a correction pass.
	 */
	public void setAutoCorrect(boolean auto) {
		autoCorrect.setSelected(auto);
	}
	
	/**
	 * Moves probabilities one point at a time, round-robin from correctIndex, until they sum to
	 * exactly 100, skipping row stable (-1 spares none). Example: values 60, 50, stable 0, cursor
	 * 0: sum 110, the cursor lands on 1 (50→49), then skips 0 back to 1, and so on until row 1
	 * holds 40. Each step calls setProbability, which redraws that row.
	 */
	private void autoCorrect(int stable) {
		int sum = 0;
		
		int size = preferenceModel.getSize();
		// With no rows there is nothing to balance, and the modulo by size below would divide by
		// zero.
		if(size == 0)
			return;
		
		for(int i = 0; i < size; i++)
			sum += preferenceModel.getProbability(i);
		
		// A row already at 0 is passed over without changing the sum; the cursor moves on.
		while(sum > 100) {
			correctIndex++;
			correctIndex %= size;
			
			if(correctIndex == stable) {
				correctIndex++;
				correctIndex %= size;
			}
			
			int value = preferenceModel.getProbability(correctIndex);
			if(value > 0) {
				preferenceModel.setProbability(correctIndex, new Integer(value - 1));
				sum--;
			}
		}
		
		// A row already at 100 is passed over in the same way.
		while(sum < 100) {
			correctIndex++;
			correctIndex %= size;
			
			if(correctIndex == stable) {
				correctIndex++;
				correctIndex %= size;
			}
			
			int value = preferenceModel.getProbability(correctIndex);
			if(value < 100) {
				preferenceModel.setProbability(correctIndex, new Integer(value + 1));
				sum++;
			}
		}
	}
	
	/**
	 * Greys out cells that cannot be edited in the current mode, except the row-number column 0.
	 */
	private class Renderer extends ch.ethz.graphics.animation.module.preparation.gui.SymbolTable.CenterRenderer {
		
		public Component getTableCellRendererComponent(JTable table,
				Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			
			super.getTableCellRendererComponent(table, value, isSelected,
					hasFocus, row, column);
			setEnabled(column == 0 || table.getModel().isCellEditable(row, column));
			
			return this;
		}
	}
	
	/**
	 * Table adapter over the PreferenceModel: one row per entry plus a trailing blank row for new
	 * input.
	 */
	private class Model extends AbstractTableModel implements PreferenceModelListener, LanguageListener {
		
		public Model(PreferenceModel model) {
			model.addListener(this);
			manager.addLanguageListener(this);
		}
		
		/**
		 * Min-error mode allows editing of the word and probability columns; likelihood mode
		 * allows only the word. The count column is never editable.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			if(radioMinError.isSelected())
				if(columnIndex >= 1)
					return true;
				else
					return false;
			else
				if(columnIndex == 1)
					return true;
				else
					return false;
		}

		/**
		 * The extra row is the blank entry row.
		 */
		public int getRowCount() {
			return preferenceModel.getSize() + 1;
		}

		/**
		 * The probability column appears only in min-error mode; toModel also uses the row
		 * probabilities only then.
		 */
		public int getColumnCount() {
			if(radioMinError.isSelected())
				return 3;
			else 
				return 2;
		}

		public String getColumnName(int column) {
			switch(column) {
			case 0:
				return manager.getLanguage().get(id, "plugin.preferences.words.table.count");
			case 1:
				return manager.getLanguage().get(id, "plugin.preferences.words.table.word");
			case 2:
				return manager.getLanguage().get(id, "plugin.preferences.words.table.probability");
			}
			return null;
		}
		
		/**
		 * Rebuilding the structure makes the table fetch its headers again in the new language.
		 */
		public void languageChanged(Language language) {
			fireTableStructureChanged();
		}

		public Class<?> getColumnClass(int columnIndex) {
			switch(columnIndex) {
			case 0:
				return String.class;
			case 1:
				return String.class;
			case 2:
				return Integer.class;
			}
			return null;
		}

		/**
		 * The blank row shows an empty string in every column.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			if(rowIndex >= preferenceModel.getSize())
				return "";
			
			switch(columnIndex) {
			case 0:
				// Numbers rows from 1.
				return rowIndex + 1;
			case 1:
				return preferenceModel.getString(rowIndex);
			case 2:
				return preferenceModel.getProbability(rowIndex);
			}
			return null;
		}

		/**
		 * Set the string length - resize all strings to be of this length
		 */
		public void setStringLength(int length) {
			// Longer words are cut; shorter ones are padded by repeating their own characters,
			// e.g. "ab" at length 5 becomes "ababa". The size is read once, which holds because
			// setString never changes the row count.
			for(int i = 0, n = preferenceModel.getSize(); i < n; i++) {
				String string = preferenceModel.getString(i);
				if(string.length() > length)
					preferenceModel.setString(i, string.substring(0, length));
				else if(string.length() < length) {
					StringBuilder builder = new StringBuilder(length);
					builder.append(string);
					
					// The builder is still empty here; the replacement only supplies padding
					// characters, e.g. row 2 at length 3 becomes "ccc".
					if(string.length() == 0)
						string = String.valueOf((char) ('a' + i));
					
					for(int j = builder.length(); j < length; j++)
						builder.append(string.charAt(j % string.length()));
					preferenceModel.setString(i, builder.toString());
				}
			}
		}
		
		/**
		 * A word typed in column 1 is fitted to the spinner length in the same way: "xyz" at
		 * length 2 gives "xy", and "xy" at length 5 gives "xyxyx".
		 */
		public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
			if(columnIndex == 1) {
				String string = ((String) aValue);
				int length = stringLength.getNumber().intValue();
				
				if(string.length() != length) {
					StringBuilder builder = new StringBuilder(length);
					builder.append(string.substring(0, Math.min(length, string.length())));
					
					if(string.length() == 0)
						string = String.valueOf((char) ('a' + rowIndex));
					
					for(int i = builder.length(); i < length; i++)
						builder.append(string.charAt(i % string.length()));
					string = builder.toString();
				}
				
				/* Empty row */
				if(rowIndex >= preferenceModel.getSize()) {
					preferenceModel.add(string, new Integer(0));
					// add() has already fired added(), which balances with no row spared when
					// auto-correct is on. The sum is then 100, so this second pass changes
					// nothing.
					if(autoCorrect.isSelected())
						autoCorrect(rowIndex);
				} else
					preferenceModel.setString(rowIndex, string);
			} else {
				/* Empty row */
				if(rowIndex >= preferenceModel.getSize()) {
					// A probability typed into the blank row creates a word of 'a's at the current
					// length, e.g. "aaa" for length 3.
					int length = stringLength.getNumber().intValue();
					StringBuilder builder = new StringBuilder(length);
					
					for(int i = 0; i < length; i++)
						builder.append('a');
					
					preferenceModel.add(builder.toString(), (Integer) aValue);
					if(autoCorrect.isSelected())
						autoCorrect(rowIndex);
					
				} else {
					// After an edit, the other rows are rebalanced so the edited value stays as
					// typed.
					preferenceModel.setProbability(rowIndex, (Integer) aValue);
					if(autoCorrect.isSelected())
						autoCorrect(rowIndex);
				}
			}
		}
		
		/**
		 * Sorts the given array in place and removes from the highest index down, so earlier
		 * removals do not shift the indices still to be removed.
		 */
		public void remove(int[] indices) {
			Arrays.sort(indices);
			
			for(int i = indices.length - 1; i >= 0; i--)
				if(indices[i] < preferenceModel.getSize())
					preferenceModel.remove(indices[i]);
		}
		
		public void changed(Character character0, Character character1,
				Integer probability) {
			/* Ignore */
		}

		/**
		 * Redraws only the row that changed.
		 */
		public void changed(int index) {
			fireTableRowsUpdated(index, index);
		}

		/**
		 * Every correction step fires changed(), which redraws the adjusted rows.
		 */
		public void added(int index) {
			fireTableRowsInserted(index, index);
			
			if(autoCorrect.isSelected())
				PreferenceSymbolTable.this.autoCorrect(-1);
		}

		public void removed(int index) {
			fireTableRowsDeleted(index, index);
			
			if(autoCorrect.isSelected())
				PreferenceSymbolTable.this.autoCorrect(-1);
		}
		
		/**
		 * The table shows no character matrix, so transition updates need no redraw.
		 */
		public void transitionsUpdated() {
			/* Ignore */
		}
		
		public void minErrorChanged(boolean selection) {
			/* Ignore */
		}

		public void emittedChanged(String emitted) {
			/* Ignore */
		}

		public void channelChanged(Channel channel) {
			/* Ignore */
		}
	}
}
