/*
 * A panel that shows a module's ready state as a colored border and matching icon, next to styled
 * text in a read-only editor pane that CenterPanel centers vertically. setModule moves the ready
 * listener from the old module to the new one and draws its state; with no module it shows a
 * warning with a localized message. Listener redraws the panel on every ready-state change, and a
 * language listener refreshes the no-module message.
 */
package ch.ethz.graphics.animation.gui;

import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Displays information about a {@link Module}
 * class and a brief description of the state in which it is. 
 */
public class ReadyLabel extends JPanel {
	private Module module;
	private Listener listener;
	private JEditorPane text;
	private JScrollPane pane;
	private CenterPanel center;
	private DefaultStyledDocument document;
	private MutableAttributeSet style;
	private Icon readyIcon;
	private Icon warningIcon;
	private Icon errorIcon;
	private JLabel iconLabel;
	private MainManager manager;
	
	/**
	 * Creates a new ReadyLabel.
	 * @param manager the manager of this application
	 */
	public ReadyLabel(MainManager manager) {
		super(new GridBagLayout());

		this.listener = new Listener();
		this.text = new JEditorPane();
		this.document = new DefaultStyledDocument();
		this.manager = manager;

		manager.getLanguageManager().wireTooltip(text,
				"master", "global.frames.choice.ready.tooltip");

		readyIcon = MainManager.RESOURCES.icon("ready");
		warningIcon = MainManager.RESOURCES.icon("warning");
		errorIcon = MainManager.RESOURCES.icon("error");
		iconLabel = new JLabel();

		pane = new JScrollPane(text);
		center = new CenterPanel(pane, text);
		add(iconLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		add(center, new GridBagConstraints(1, 0, 1, 1, 100.0, 100.0,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(1, 5, 1, 0), 0, 0));
		
		iconLabel.setOpaque(true);
		iconLabel.setBackground(Color.WHITE);
		setBackground(Color.WHITE);
		text.setBorder(null);
		pane.setBorder(null);
		text.setOpaque(true);
		text.setEditable(false);
		text.setEditorKit(new StyledEditorKit());
		text.setDocument(document);
		style = new SimpleAttributeSet();
		StyleConstants.setFontFamily(style, "Default");

		// No module has been set yet, so this only draws the initial no-module warning.
		setModule(null);

		// Only the no-module text comes from the language files; a module's text is supplied by
		// the module itself.
		manager.getLanguageManager().addLanguageListener(new LanguageListener() {
			public void languageChanged(Language language) {
				if (ReadyLabel.this.module == null)
					setModule(null);
			}
		});
	}

	/**
	 * Setzt das Module, welches in diesem Panel beobachtet werden soll.
	 * @param module das Module
	 */
	public void setModule(Module module) {
		// Stops the old module from updating this panel before the new one is installed.
		if (this.module != null)
			this.module.removeReadyListener(listener);

		this.module = module;

		if (module != null) {
			module.addReadyListener(listener);
			setState(module.getReadyState(), module.getReadyText());
		} else
			setState(Module.ReadyState.WARNING, manager.getLanguageManager().
					getLanguage().get("master", "global.frames.choice.ready.no"));
	}

	/**
	 * Replaces the whole document text, then picks the border and icon by state: green for READY,
	 * orange for WARNING, red for ERROR, and gray with no icon for any other value, including
	 * null.
	 */
	protected void setState(Module.ReadyState state, String ready) {
		try {
			document.remove(0, document.getLength());
			document.insertString(0, ready, style);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}

		if (state == Module.ReadyState.READY) {
			setBorder(BorderFactory.createLineBorder(Color.GREEN, 3));
			iconLabel.setIcon(readyIcon);
		}
		else if (state == Module.ReadyState.WARNING) {
			setBorder(BorderFactory.createLineBorder(Color.ORANGE, 3));
			iconLabel.setIcon(warningIcon);
		}
		else if (state == Module.ReadyState.ERROR) {
			setBorder(BorderFactory.createLineBorder(Color.RED, 3));
			iconLabel.setIcon(errorIcon);
		}
		else {
			setBorder(BorderFactory.createLineBorder(Color.GRAY, 3));
			iconLabel.setIcon(null);
		}
		
		// Scrolls back to the start of the new text.
		text.setCaretPosition(0);
		
		// The text's preferred height may have changed, so CenterPanel must lay out again.
		center.revalidate();
	}

	private class Listener implements ReadyListener {
		public void readyStateChanged(Module module) {
			setState(module.getReadyState(), module.getReadyText());
		}
	}
	
	/**
	 * Uses no layout manager; doLayout places the scroll pane itself.
	 */
	private static class CenterPanel extends JPanel {
		private Component source;
		private Component influence;
		
		public CenterPanel(Component influence, Component source) {
			super(null);
			setOpaque(false);
			
			this.influence = influence;
			this.source = source;
			
			add(influence);
		}
		
		public void doLayout() {
			// First the scroll pane is sized to the full panel so the editor pane's preferred
			// height reflects the actual width.
			influence.setSize(getWidth(), getHeight());
			influence.validate();
			Dimension preferred = source.getPreferredSize();
			int height = getHeight();
			// The child is centered at most as tall as the panel: with a height of 100 and a
			// preferred height of 40 it sits at y 30 with height 40; with a preferred height of
			// 150 it fills 0 to 100 and the scroll pane scrolls.
			int childHeight = Math.min(preferred.height, height);
			influence.setBounds(0, (height - childHeight) / 2, getWidth(), childHeight);
		}
		
		/**
		 * Minimum and preferred sizes are those of the wrapped scroll pane.
		 */
		public Dimension getMinimumSize() {
			return influence.getMinimumSize();
		}
		
		public Dimension getPreferredSize() {
			return influence.getPreferredSize();
		}
	}
}
