/*
 * A docking station that lets the user pick a module, see its settings, ready state and help, and
 * then build the module's animation on a background thread. Choosing an entry in ModuleModel
 * queues installModule on the event thread, which moves the ready listener, preference panel and
 * help text to the new module. Pressing OK runs create: it disables the controls, stores a fresh
 * PPreparation and asks the module for an animation while the module reports through the Progress
 * methods. A later event-thread task passes the result to the MainPanel unless the run was
 * cancelled or failed, then restores the controls. The interrupted flag is shared between the
 * event thread and the worker.
 */
package ch.ethz.graphics.animation.gui;

import bibliothek.gui.DockController;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.Dockable;
import bibliothek.gui.dock.station.SplitDockStation;
import bibliothek.gui.dock.station.split.SplitDockProperty;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.debug.Test;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;

/**
 * The initial panel of this application. It allows the user to choose
 * between the different modules and shows information and settings about
 * them.
 * <p>
 * This class has a field to store preparation computed during a module's
 * setup.
 */
public class PreparationPanel extends SplitDockStation implements Progress {
	private JComboBox modules;
	private Module module;
	private JPanel preference;
	private JButton buttonOk;
	private JButton buttonCancel;
	private JProgressBar progress;
	/**
	 * Set by Cancel on the event thread and read by the worker through isInterrupted, so it is
	 * volatile to make those writes visible across threads; create and the end-of-run task reset
	 * it to false.
	 */
	private volatile boolean interrupted = false;
	private JLabel noSettings;
	/**
	 * The only PPreparation that reports itself valid; create replaces it and
	 * invalidatePreparation clears it, which turns any older instance into one that throws on use.
	 */
	private PPreparation preparation;
	private Listener listener;
	private ReadyLabel readyLabel;
	private TextPanel textPanel;
	private LanguageChooser language;
	/**
	 * Components that create switched off and that must be switched back on; null once they have
	 * been restored.
	 */
	private List<Component> disabledComponents = new ArrayList<Component>();
	private MainPanel mainPanel;
	private MainManager manager;
	private Dockable dockableHelp;

	/**
	 * Creates a new PreparationPanel showing the available modules.
	 * @param manager the manager of this application
	 * @param mainPanel the current MainPanel
	 * @param modules the list of available modules
	 * @param controller the controller that manages the docking system
	 */
	public PreparationPanel(MainManager manager, MainPanel mainPanel,
			List<Module> modules, DockController controller) {
		// Only mainPanel is checked here, but manager and controller are dereferenced further
		// down.
		if (mainPanel == null)
			throw new IllegalArgumentException("MainPanel must not be null");
		this.manager = manager;
		this.mainPanel = mainPanel;
		this.modules = new JComboBox();
		this.modules.setRenderer(new Renderer());
		this.modules.setModel(new ModuleModel(modules, manager));
		this.modules.setMaximumRowCount(15);
		this.modules.setEditable(false);

		manager.getLanguageManager().wireTooltip(this.modules, "master",
				"global.frames.choice.tooltip");

		preference = new JPanel(new GridLayout(1, 1));
		buttonOk = new JButton();
		buttonCancel = new JButton();
		language = new LanguageChooser(manager.getLanguageManager());

		manager.getLanguageManager().wireButton(buttonOk, "master",
				"global.frames.start.ok.text", "global.frames.start.ok.tooltip");

		manager.getLanguageManager().wireButton(buttonCancel, "master",
				"global.frames.start.cancel.text",
				"global.frames.start.cancel.tooltip");

		progress = new JProgressBar();
		progress.setMinimum(0);
		progress.setMaximum(0);
		progress.setValue(0);

		noSettings = new JLabel();
		manager.getLanguageManager().wireLabel(noSettings, "master",
				"global.frames.preferences.no", null);
		noSettings.setHorizontalAlignment(JLabel.CENTER);
		noSettings.setVerticalAlignment(JLabel.CENTER);

		readyLabel = new ReadyLabel(manager);

		textPanel = new TextPanel();

		// The station is registered with the controller before any dockable is dropped into it.
		controller.add(this);

		DefaultDockable dockableChoose = createChooseDockable(manager);
		DefaultDockable dockablePreference = createPreferenceDockable(manager);
		dockableHelp = createTextDockable(manager);
		DefaultDockable dockableCreate = createCreateDockable(manager);

		// The help dockable is dropped first without a position; the later drops use
		// SplitDockProperty(x, y, width, height) as fractions of the station, e.g. settings take
		// the left 75% at full height and start takes the right 25% of the bottom 20% (y = 0.8).
		this.drop(dockableHelp);

		// The language chooser strip along the top 10% appears only when the language manager
		// allows changing the language.
		if (manager.getLanguageManager().isChange()) {
			DefaultDockable dockableLanguage = createLanguageDockable(manager);
			this.drop(dockableLanguage, new SplitDockProperty(0.0, 0.0, 1.0, 0.1));
		}

		this.drop(dockablePreference, new SplitDockProperty(0.0, 0.0, 0.75, 1.0));
		this.drop(dockableCreate, new SplitDockProperty(0.75, 0.8, 0.25, 0.2));
		this.drop(dockableChoose, new SplitDockProperty(0.0, 0.0, 1.0, 0.275));

		// The help text starts out filling the whole station; swhichHelp toggles this later.
		this.setFullScreen(dockableHelp);

		// Cancel and the progress bar stay disabled until create starts a run.
		buttonCancel.setEnabled(false);
		progress.setEnabled(false);

		listener = new Listener();
		buttonOk.addActionListener(listener);
		buttonCancel.addActionListener(listener);
		manager.getLanguageManager().addLanguageListener(listener);

		// Routes through ModuleModel.setSelectedItem, which queues installModule; JComboBox
		// rejects index 0 when the module list is empty, so at least one module is required.
		this.modules.setSelectedIndex(0);

		buttonOk.setIcon(MainManager.RESOURCES.icon("ok"));
		buttonCancel.setIcon(MainManager.RESOURCES.icon("cancel"));

		if (Test.isLanguageReload()) {
			addReloadDockable();
		}
	}

	private void addReloadDockable() {
		JButton button = new JButton("Reload language files");
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				manager.getLanguageManager().reload();
			}
		});

		DefaultDockable dockable = new DefaultDockable();
		dockable.setTitleText("Debug");
		dockable.getContentPane().add(button);

		// Placed in the top-right 20% of the width, over the same 0.275 height band as the module
		// chooser.
		this.drop(dockable, new SplitDockProperty(0.8, 0.0, 0.2, 0.275));
	}

	private DefaultDockable createLanguageDockable(MainManager manager) {
		DefaultDockable dockable = new DefaultDockable();
		manager.getLanguageManager().wireDefaultDockable(
				dockable, "master", "global.frames.language");

		Container content = dockable.getContentPane();
		content.setLayout(new GridLayout(1, 1));
		content.add(language);

		return dockable;
	}

	private DefaultDockable createChooseDockable(MainManager manager) {
		DefaultDockable dockable = new DefaultDockable();
		dockable.setTitleIcon(MainManager.RESOURCES.icon("choice"));
		manager.getLanguageManager().wireDefaultDockable(
				dockable, "master", "global.frames.choice");

		Container content = dockable.getContentPane();
		content.setLayout(new GridBagLayout());
		Insets insets = new Insets(2, 2, 2, 2);
		content.add(modules, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		content.add(readyLabel, new GridBagConstraints(0, 1, 1, 1, 100.0,
				100.0, GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, insets, 0, 0));

		return dockable;
	}

	private DefaultDockable createPreferenceDockable(MainManager manager) {
		DefaultDockable dockable = new DefaultDockable();
		dockable.setTitleIcon(MainManager.RESOURCES.icon("settings"));
		manager.getLanguageManager().wireDefaultDockable(
				dockable, "master", "global.frames.preferences");

		Container content = dockable.getContentPane();
		content.setLayout(new GridLayout(1, 1));
		content.add(preference);

		return dockable;
	}

	private DefaultDockable createTextDockable(MainManager manager) {
		DefaultDockable dockable = new DefaultDockable();
		dockable.setTitleIcon(MainManager.RESOURCES.icon("description"));
		manager.getLanguageManager().wireDefaultDockable(
				dockable, "master", "global.frames.help");

		Container content = dockable.getContentPane();
		content.setLayout(new GridLayout(1, 1));
		content.add(textPanel);

		return dockable;
	}

	private DefaultDockable createCreateDockable(MainManager manager) {
		DefaultDockable dockable = new DefaultDockable();
		dockable.setTitleIcon(MainManager.RESOURCES.icon("create"));
		manager.getLanguageManager().wireDefaultDockable(
				dockable, "master", "global.frames.start");

		JPanel buttonPanel = new JPanel(new GridLayout(1, 2));
		buttonPanel.add(buttonOk);
		buttonPanel.add(buttonCancel);

		Container content = dockable.getContentPane();
		content.setLayout(new GridBagLayout());
		Insets insets = new Insets(2, 2, 2, 2);
		content.add(progress, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.FIRST_LINE_START, GridBagConstraints.HORIZONTAL,
				insets, 0, 0));
		content.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
				GridBagConstraints.LAST_LINE_END, GridBagConstraints.NONE, insets, 0, 0));

		return dockable;
	}

	/**
	 * Does nothing if the help dockable has been removed from this station; turning help off
	 * leaves full-screen mode only when help is the dockable that is currently full screen.
	 */
	public void swhichHelp(boolean on) {
		if (indexOfDockable(dockableHelp) >= 0) {
			if (on)
				setFullScreen(dockableHelp);
			else if (getFullScreen() == dockableHelp)
				setFullScreen(null);
		}
	}

	/**
	 * Overrides 
	 * {@link SplitDockStation#paint(Graphics)} to
	 * ignore {@link IllegalArgumentException}s thrown while painting.
	 */
	public void paint(Graphics g) {
		// Exceptions of type IllegalArgumentException from the docking station's painting are
		// dropped, so that frame is simply left unpainted.
		try {
			super.paint(g);
		}
		catch (IllegalArgumentException e) {
			// ignored
		}
	}

	/**
	 * Only components that were enabled are switched off and recorded, so enable later restores
	 * exactly those and leaves already disabled ones disabled.
	 */
	private List<Component> disable(Component component) {
		List<Component> list = new ArrayList<Component>();
		disable(component, list);
		return list;
	}

	private void disable(Component component, List<? super Component> list) {
		if (component.isEnabled()) {
			component.setEnabled(false);
			list.add(component);
		}

		// Walks the whole subtree, so every nested control of a module's preference panel is
		// included.
		if (component instanceof Container) {
			Container cont = (Container) component;
			int n = cont.getComponentCount();
			for (int i = 0; i < n; i++)
				disable(cont.getComponent(i), list);
		}
	}

	private void enable(List<? extends Component> components) {
		for (Component component : components)
			component.setEnabled(true);
	}

	/**
	 * Runs on the event thread, queued by ModuleModel.setSelectedItem. The previous module loses
	 * this panel's ready listener so it can no longer change the OK button.
	 */
	private void installModule(Module module) {
		if (this.module != null)
			this.module.removeReadyListener(listener);

		// Restores anything a running create had disabled; the field is then null so the
		// end-of-run task does not enable the same components again.
		if (disabledComponents != null) {
			enable(disabledComponents);
			disabledComponents = null;
		}

		preference.removeAll();

		this.module = module;
		
		readyLabel.setModule(module);

		// A null module, or a module without a preference component, shows the noSettings label
		// instead.
		Component panel = module == null ? null : module.getPreferences();
		if (panel != null)
			preference.add(panel);
		else
			preference.add(noSettings);

		// The child of preference was swapped, so the layout is rebuilt and repainted to show the
		// new one.
		preference.invalidate();
		preference.validate();
		preference.repaint();

		if (module != null) {
			module.addReadyListener(listener);
			Module.ReadyState state = module.getReadyState();
			// OK is enabled only for READY or WARNING; with a null module the button keeps its
			// previous state and only the help text is cleared.
			buttonOk.setEnabled(state == Module.ReadyState.READY
					|| state == Module.ReadyState.WARNING);
			textPanel.setMode(module.getHelp());
		}
		else
			textPanel.setMode(null);

		revalidate();
	}

	public void invalidatePreparation() {
		preparation = null;
	}

	private void create() {
		// Clears a cancel request left over from an earlier run before the new one starts.
		interrupted = false;

		// The module is captured here so the worker and its cleanup use this module even if the
		// selection changes while it runs.
		final Module module = (Module) modules.getSelectedItem();
		modules.setEnabled(false);
		language.setEnabled(false);
		buttonOk.setEnabled(false);
		buttonCancel.setEnabled(true);
		// The returned list of disabled preference controls is what installModule and the cleanup
		// task enable again.
		disabledComponents = disable(preference);
		progress.setEnabled(true);

		Thread thread = new Thread() {
			private boolean error = false;
			
			public void run() {
				// Assigning a new PPreparation makes any preparation from an earlier run invalid.
				preparation = new PPreparation();
				final AnimationList animation = new AnimationList();
				try {
					// The module receives this panel as its Progress, so it can drive the progress
					// bar and poll isInterrupted from this thread.
					animation.add(module.createAnimation(preparation,
							PreparationPanel.this));
				}
				catch (final Throwable t) {
					error = true;
					t.printStackTrace();
					try {
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								String message = manager.getLanguageManager().getLanguage().
										printf("master", "global.message.error.full",
												t.getClass().getName(), t.getMessage());
								String title = manager.getLanguageManager().getLanguage().
										get("master", "global.message.error.title");
								JOptionPane.showMessageDialog(PreparationPanel.this, message,
										title, JOptionPane.ERROR_MESSAGE);
							}
						});
					} catch (InvocationTargetException ex) {
						ex.printStackTrace();
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				}

				// Cleanup always runs on the event thread, after success, failure or cancel. The
				// animation is shown only when neither a cancel nor an error occurred.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (!interrupted && !error)
							mainPanel.switchToAnimation(animation);
						interrupted = false;
						modules.setEnabled(true);
						language.setEnabled(true);
						// Recomputes the OK button from the module's current ready state instead
						// of simply enabling it.
						listener.readyStateChanged(module);
						buttonCancel.setEnabled(false);
						progress.setEnabled(false);
						// Returns the bar to its minimum so the next run starts empty.
						progress.setValue(progress.getMinimum());
						if (disabledComponents != null) {
							enable(disabledComponents);
							disabledComponents = null;
						}
					}
				});
			}
		};
		// The worker runs at the lowest thread priority, leaving precedence to the GUI.
		thread.setPriority(Thread.MIN_PRIORITY);
		buttonOk.setEnabled(false);
		thread.start();
	}

	private class Listener implements ActionListener, ReadyListener,
			LanguageListener {
		/**
		 * Cancel only raises the interrupted flag; the worker keeps running until createAnimation
		 * returns, and the result is then thrown away by the cleanup task.
		 */
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			if (source == buttonOk)
				create();
			else if (source == buttonCancel) {
				interrupted = true;
				buttonCancel.setEnabled(false);
			}
		}

		/**
		 * Same READY or WARNING rule that installModule applies, evaluated again on every
		 * ready-state change of the installed module.
		 */
		public void readyStateChanged(Module module) {
			Module.ReadyState state = module.getReadyState();
			buttonOk.setEnabled(state == Module.ReadyState.READY
					|| state == Module.ReadyState.WARNING);
		}

		/**
		 * Help text is language dependent, so it is fetched again from the current module, or
		 * cleared when none is installed.
		 */
		public void languageChanged(Language language) {
			Module current = PreparationPanel.this.module;
			textPanel.setMode(current == null ? null : current.getHelp());
			repaint();
		}
	}

	private class Renderer extends DefaultListCellRenderer implements
			ListCellRenderer<Object> {
		/**
		 * Shows the module's name rather than its toString; a null value is passed through
		 * unchanged.
		 */
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus) {

			if (value != null)
				value = ((Module) value).getName();

			return super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
		}
	}

	/**
	 * May be called from the worker thread: on the event thread the bar is updated at once,
	 * otherwise the update is queued with invokeLater, which keeps the calls in order.
	 */
	public void setMinimum(final int min) {
		if (SwingUtilities.isEventDispatchThread())
			progress.setMinimum(min);
		else SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setMinimum(min);
			}
		});
	}

	public void setMaximum(final int max) {
		if (SwingUtilities.isEventDispatchThread())
			progress.setMaximum(max);
		else SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setMaximum(max);
			}
		});
	}

	public void setValue(final int value) {
		if (SwingUtilities.isEventDispatchThread())
			progress.setValue(value);
		else SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setValue(value);
			}
		});
	}

	/**
	 * Polled by the module during createAnimation; true only between a Cancel press and the end of
	 * that run.
	 */
	public boolean isInterrupted() {
		return interrupted;
	}

	private class PPreparation implements Preparation {
		public PPreparation() {
		}

		/**
		 * Valid only while this object is the one stored in the panel's preparation field.
		 */
		public boolean isValid() {
			if (this == preparation)
				return true;
			return false;
		}

		/**
		 * Fails once a newer run or invalidatePreparation has replaced this preparation.
		 */
		public void repaint() {
			if (!isValid())
				throw new IllegalStateException(
						"This Preparation is no longer valid");
			mainPanel.repaintAnimation();
		}

		/**
		 * Validity is checked before the null argument, so an outdated preparation throws
		 * IllegalStateException even when given null.
		 */
		public void reanimate(AnimationList animations) {
			if (!isValid())
				throw new IllegalStateException(
						"This Preparation is no longer valid");
			if (animations == null)
				throw new IllegalArgumentException(
						"The Animation must not be null");
			mainPanel.reanimate(animations);
		}

		public Language getLanguage() {
			return manager.getLanguageManager().getLanguage();
		}
		
		public Cache getCache() {
			return manager.getCache();
		}

		public Applet getApplet() {
			return manager.getApplet();
		}
	}

	private class ModuleModel extends AbstractListModel implements
			LanguageListener, ComboBoxModel {
		private List<Module> modules;
		private Module selection;

		public ModuleModel(List<Module> modules, MainManager manager) {
			this.modules = modules;
			manager.getLanguageManager().addLanguageListener(this);
		}

		public int getSize() {
			return modules.size();
		}

		public Object getElementAt(int index) {
			return modules.get(index);
		}

		/**
		 * The first event redraws every row, the second, with index -1, redraws the selected item,
		 * so module names appear in the new language; with an empty list the first event covers 0
		 * to -1.
		 */
		public void languageChanged(Language language) {
			fireContentsChanged(this, 0, getSize() - 1);
			fireContentsChanged(this, -1, -1);
		}

		/**
		 * The selection is stored at once but installed later on the event queue; the queued task
		 * reads the field when it runs, so after quick changes it installs the latest selection,
		 * possibly more than once.
		 */
		public void setSelectedItem(Object anItem) {
			selection = (Module) anItem;
			EventQueue.invokeLater(new Runnable() {
				public void run() {
					 installModule(selection);
				}
			});
			fireContentsChanged(this, -1, -1);
		}

		public Object getSelectedItem() {
			return selection;
		}
	}
}
