/*
 * Swing panel holding the linear-code settings: a stop check box, five mutually exclusive
 * code-type radio buttons, and spinners for symbols, k, n and r. Every type or spinner change
 * re-enables the matching spinners and re-evaluates the settings into the shared ReadyGenerator as
 * errors or warnings, which LinearCodes exposes as its ready state. Labels, tooltips and borders
 * are wired to language keys. A language listener refreshes the r label and the ready messages,
 * since both are localized texts. LinearCodes reads the selection back through the is and get
 * methods when it builds an animation.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.preparation.helper.ReadyGenerator;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class LinearCodesPreferences extends JPanel {
	
	/**
	 * Cleared, refilled and committed by every updateReady call.
	 */
	private ReadyGenerator generator;
	
	/**
	 * Default, minimum, maximum and step for each model: n is 5 in 1..10, k is 3 in 1..7, r is 3
	 * in 2..3, and symbols is 2 in 2..9, all with step 1.
	 */
	private SpinnerNumberModel 
		lengthN = new SpinnerNumberModel(5, 1, 10, 1),
		countK = new SpinnerNumberModel(3, 1, 7, 1),
		valueR = new SpinnerNumberModel(3, 2, 3, 1),
		symbols = new SpinnerNumberModel(2, 2, 9, 1);
	
	private JSpinner 
		lengthNSpinner, countKSpinner,
		valueRSpinner, symbolsSpinner;
	
	/**
	 * valueRLabel gets only a tooltip from the language wiring; its text comes from
	 * updateValueRLabel.
	 */
	private JLabel
		lengthNLabel = new JLabel(),
		countKLabel = new JLabel(),
		valueRLabel = new JLabel(),
		symbolsLabel = new JLabel();
	
	private JRadioButton 
		random = new JRadioButton(),
		linearRandom = new JRadioButton(),
		linearSystematic = new JRadioButton(),
		hamming = new JRadioButton(),
		syndrom = new JRadioButton();
	
	private JCheckBox stop = new JCheckBox();
	
	private String id;
	
	private LanguageManager manager;
	

	public LinearCodesPreferences(ReadyGenerator generator, String id, LanguageManager manager) {
		super(new GridBagLayout());
		
		this.generator = generator;
		this.id = id;
		this.manager = manager;
		
		// Initialize radio buttons
		ButtonGroup group = new ButtonGroup();
		// The group keeps at most one type selected; none is selected until setDefaults or the
		// user picks one.
		group.add(random);
		group.add(linearRandom);
		group.add(linearSystematic);
		group.add(hamming);
		group.add(syndrom);
		
		// Five rows, one per code type, in the order random, linear, systematic, Hamming,
		// syndrome; this order matches the selection numbers 0 to 4 read in setDefaults.
		final JPanel buttons = new JPanel(new GridLayout(5, 1));
		buttons.add(random);
		buttons.add(linearRandom);
		buttons.add(linearSystematic);
		buttons.add(hamming);
		buttons.add(syndrom);
		
		final JPanel misc = new JPanel(new GridLayout(1, 1));
		misc.add(stop);
		
		// Initialize spinners
		final JPanel spinner = new JPanel(new GridBagLayout());
		final Insets insets = new Insets(1, 1, 1, 1);
		
		lengthNSpinner = new JSpinner(lengthN);
		countKSpinner = new JSpinner(countK);
		symbolsSpinner = new JSpinner(symbols);
		valueRSpinner = new JSpinner(valueR);
		
		// Wire
		manager.wireButton(stop, id, 
				"plugin.preferences.misc.stop.text",
				"plugin.preferences.misc.stop.tooltip");
		
		manager.wireButton(random, id, 
				"plugin.preferences.type.random.text",
				"plugin.preferences.type.random.tooltip");
		manager.wireButton(linearRandom, id, 
				"plugin.preferences.type.linear.text",
				"plugin.preferences.type.linear.tooltip");
		manager.wireButton(linearSystematic, id, 
				"plugin.preferences.type.systematic.text",
				"plugin.preferences.type.systematic.tooltip");
		manager.wireButton(hamming, id, 
				"plugin.preferences.type.hamming.text",
				"plugin.preferences.type.hamming.tooltip");
		manager.wireButton(syndrom, id, 
				"plugin.preferences.type.syndrom.text",
				"plugin.preferences.type.syndrom.tooltip");
		
		manager.wireLabel(symbolsLabel, id, 
				"plugin.preferences.size.symbols.text",
				"plugin.preferences.size.symbols.tooltip");
		manager.wireTooltip(symbolsSpinner, id, 
				"plugin.preferences.size.symbols.tooltip");
		
		manager.wireLabel(lengthNLabel, id, 
				"plugin.preferences.size.n.text",
				"plugin.preferences.size.n.tooltip");
		manager.wireTooltip(lengthNSpinner, id, 
				"plugin.preferences.size.n.tooltip");
		
		manager.wireLabel(countKLabel, id, 
				"plugin.preferences.size.k.text",
				"plugin.preferences.size.k.tooltip");
		manager.wireTooltip(countKSpinner, id, 
				"plugin.preferences.size.k.tooltip");
		
		manager.wireTooltip(valueRLabel, id, 
				"plugin.preferences.size.r.tooltip");
		manager.wireTooltip(valueRSpinner, id, 
				"plugin.preferences.size.r.tooltip");
		
		// Add to panels
		spinner.add(symbolsLabel, new GridBagConstraints(0, 0, 1, 1, 10, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				insets, 0, 0));
		// Each row puts a label in column 0 with weight 10 and its spinner in column 1 with weight
		// 1, so extra width goes mostly to the label.
		spinner.add(symbolsSpinner, new GridBagConstraints(1, 0, 1, 1, 1, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				insets, 0, 0));
		
		spinner.add(countKLabel, new GridBagConstraints(0, 1, 1, 1, 10, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				insets, 0, 0));
		spinner.add(countKSpinner, new GridBagConstraints(1, 1, 1, 1, 1, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				insets, 0, 0));
		
		spinner.add(lengthNLabel, new GridBagConstraints(0, 2, 1, 1, 10, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				insets, 0, 0));
		spinner.add(lengthNSpinner, new GridBagConstraints(1, 2, 1, 1, 1, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				insets, 0, 0));
		
		spinner.add(valueRLabel, new GridBagConstraints(0, 3, 1, 1, 10, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				insets, 0, 0));
		spinner.add(valueRSpinner, new GridBagConstraints(1, 3, 1, 1, 1, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				insets, 0, 0));
		
		// Add panels
		final JPanel main = new JPanel(new GridBagLayout());
		// Stacks the misc, type and size sections from top to bottom in one column.
		main.add(misc, new GridBagConstraints(0, 0, 1, 1, 1, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				new Insets(2, 2, 2, 2), 0, 0));
		main.add(buttons, new GridBagConstraints(0, 1, 1, 1, 1, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				new Insets(2, 2, 2, 2), 0, 0));
		main.add(spinner, new GridBagConstraints(0, 2, 1, 1, 1, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL, 
				new Insets(2, 2, 2, 2), 0, 0));
		
		// Fill NONE keeps the inner panel at its preferred size in the top-left corner instead of
		// stretching it over the whole panel.
		add(main, new GridBagConstraints(0, 0, 1, 1, 1, 1, 
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.NONE, 
				new Insets(0, 0, 0, 0), 0, 0));
		
		// Construct border
		TitledBorder title = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		manager.wireTitledBorder(title, id, "plugin.preferences.misc");
		misc.setBorder(title);
		
		title = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		manager.wireTitledBorder(title, id, "plugin.preferences.type");
		buttons.setBorder(title);
		
		title = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		manager.wireTitledBorder(title, id, "plugin.preferences.size");
		spinner.setBorder(title);
		
		// Add listeners
		setListeners();
		// No event has fired yet, so the r label and the ready state are computed once here, after
		// the listeners are attached.
		updateValueRLabel();
		
		// Initial set ready
		updateReady();
		
		// Add language listener
		manager.addLanguageListener(new LanguageListener() {
			@Override
			public void languageChanged(Language language) {
				// Both the r label and the ready messages are language texts, so they are rebuilt
				// on every language switch.
				updateValueRLabel();
				updateReady();
			}
		});
	}
	
	private void setListeners() {
		ItemListener item = new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Enable
				boolean enable = !isHamming() && !isSyndrom();
				
				// Hamming and syndrome use only r, and the other types use only k and n, so
				// exactly one group of spinners is enabled at a time.
				countKLabel.setEnabled(enable);
				countKSpinner.setEnabled(enable);
				lengthNLabel.setEnabled(enable);
				lengthNSpinner.setEnabled(enable);
				
				valueRLabel.setEnabled(!enable);
				valueRSpinner.setEnabled(!enable);
				
				updateReady();
			}
		};
		
		// The same listener is attached to all five buttons. A switch fires it for both the
		// deselected and the newly selected button, and each call recomputes the same state.
		hamming.addItemListener(item);
		linearRandom.addItemListener(item);
		linearSystematic.addItemListener(item);
		random.addItemListener(item);
		syndrom.addItemListener(item);
		
		ChangeListener change = new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateReady();
			}
		};
		
		lengthN.addChangeListener(change);
		symbols.addChangeListener(change);
		countK.addChangeListener(change);
		valueR.addChangeListener(change);
		
		// A second listener on r keeps the n and k shown in the r label current.
		valueR.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				updateValueRLabel();
			}
		});
	}
	
	private void updateValueRLabel() {
		int r = getValueR();
		// r = 3 gives n = 7 and k = 4; r = 2 gives n = 3 and k = 1.
		int n = (1<<r)-1;
		int k = n - r;
		
		valueRLabel.setText(
				manager.getLanguage().printf(id, 
				"plugin.preferences.size.r.text", n, k)
		);
	}

	private void updateReady() {
		// Starts from an empty list so that, after commit, only the problems of the current
		// settings remain.
		generator.clear();
		
		// Only the types that use k and n are checked; with Hamming, syndrome or no type selected,
		// the generator is committed empty.
		if (isLinearRandom() || isLinearSystematic() || isRandom()) {
			// For example, k = 5 with n = 5 is an error, because k must stay below n.
			if (getCountK() >= getLengthN()) {
				generator.error(
						manager.getLanguage().get(id, "plugin.ready.kn")
				);
			}
			// For example, k = 6 with 6 symbols warns, while k = 6 with 5 symbols does not.
			if (getCountK() > 5 && getSymbols() > 5) {
				generator.warning(
						manager.getLanguage().get(id, "plugin.ready.calculation")
				);
			}
			// For example, k = 4 and n = 7 sum to 11 and warn; the defaults k = 3 and n = 5 sum to
			// 8 and do not.
			if (getCountK() + getLengthN() > 10) {
				generator.warning(
						manager.getLanguage().get(id, "plugin.ready.size")
				);
			}
		}
		
		generator.commit();
	}
	
	/**
	 * @param defaults
	 */
	public void setDefaults(Map<String, String> defaults) {
		// A missing stop entry or any text other than "true" leaves the box unchecked, since
		// parseBoolean gives false for null and for other text.
		stop.setSelected(Boolean.parseBoolean(defaults.get("stop")));
		try {
			String
				n = defaults.get("n"),
				k = defaults.get("k"),
				r = defaults.get("r"),
				symbols = defaults.get("symbols"),
				selection = defaults.get("selection");
			
			if (selection != null) {
				int s = Integer.parseInt(selection);
				// Numbers other than 0 to 4 leave the current selection unchanged.
				switch (s) {
				case 0: random.setSelected(true); break;
				case 1: linearRandom.setSelected(true); break;
				case 2: linearSystematic.setSelected(true); break;
				case 3: hamming.setSelected(true); break;
				case 4: syndrom.setSelected(true); break;
				}
			}
			// Values are parsed in this order, so a malformed entry aborts the rest. A bad n
			// leaves k, r and symbols at their previous values, while stop and the selection are
			// already applied.
			if (n != null) setLengthN(Integer.parseInt(n));
			if (k != null) setCountK(Integer.parseInt(k));
			if (r != null) setValueR(Integer.parseInt(r));
			if (symbols != null) setSymbols(Integer.parseInt(symbols));
		} catch (NumberFormatException e) {
			// A malformed number is only printed; the panel keeps whatever was set before the
			// failure.
			e.printStackTrace();
		}
	}


	/**
	 * @return If stop
	 */
	public boolean isStop() {
		return stop.isSelected();
	}
	
	/**
	 * @param stop If stop
	 */
	public void setStop(boolean stop) {
		this.stop.setSelected(stop);
	}
	
	/**
	 * @return If random selected
	 */
	public boolean isRandom() {
		return random.isSelected();
	}
	
	/**
	 * @return The isLinearRandom
	 */
	public boolean isLinearRandom() {
		return linearRandom.isSelected();
	}
	
	/**
	 * @return The isLinearSystematic
	 */
	public boolean isLinearSystematic() {
		return linearSystematic.isSelected();
	}
	
	/**
	 * @return The isHamming
	 */
	public boolean isHamming() {
		return hamming.isSelected();
	}
	
	/**
	 * @return The isSyndrom
	 */
	public boolean isSyndrom() {
		return syndrom.isSelected();
	}
	
	/**
	 * @return The lengthN
	 */
	public int getLengthN() {
		// The setters below write to the same models as the spinners, and a model fires its change
		// listeners when its value changes. Defaults applied through setDefaults therefore also
		// run updateReady.
		return lengthN.getNumber().intValue();
	}
	
	/**
	 * @param lengthN The lengthN to set
	 */
	public void setLengthN(int lengthN) {
		this.lengthN.setValue(lengthN);
	}
	
	/**
	 * @return The countK
	 */
	public int getCountK() {
		return countK.getNumber().intValue();
	}
	
	/**
	 * @param countK The countK to set
	 */
	public void setCountK(int countK) {
		this.countK.setValue(countK);
	}
	
	/**
	 * @return The valueR
	 */
	public int getValueR() {
		return valueR.getNumber().intValue();
	}
	
	/**
	 * @param valueR The valueR to set
	 */
	public void setValueR(int valueR) {
		this.valueR.setValue(valueR);
	}
	
	/**
	 * @return The symbols
	 */
	public int getSymbols() {
		return symbols.getNumber().intValue();
	}
	
	/**
	 * @param symbols The symbols to set
	 */
	public void setSymbols(int symbols) {
		this.symbols.setValue(symbols);
	}
	
}
