/*
 * Misc tab with one check box for the stop flag, which Likelihood.createAnimation reads through
 * isStop. Its initial state comes from the "stop" parameter; Boolean.parseBoolean returns true
 * only for "true" in any letter case, so a missing or other value leaves it unchecked.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.core.language.LanguageManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PreferenceMisc extends JPanel {
	
	private JCheckBox stop;
	
	public PreferenceMisc(Map<String, String> parameters, String id, LanguageManager manager) {
		super(new GridBagLayout());
		
		stop = new JCheckBox();
		
		// Stop check box
		JPanel stopPanel = new JPanel(new GridLayout(1,1));
		stopPanel.add(stop);
		manager.wireButton(stop, id, "plugin.preferences.misc.stop.text", "plugin.preferences.misc.stop.tooltip");
		
		add(stopPanel,
				new GridBagConstraints(0,0,1,1,
						1, 1,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL,
						new Insets(2,2,2,2),0,0));
		
		setStop(Boolean.parseBoolean(parameters.get("stop")));
	}

	/**
	 * Reads the check box itself, so a change made by the user applies to the next animation
	 * created.
	 */
	public boolean isStop() {
		return stop.isSelected();
	}

	public void setStop(boolean stop) {
		this.stop.setSelected(stop);
	}
	
}
