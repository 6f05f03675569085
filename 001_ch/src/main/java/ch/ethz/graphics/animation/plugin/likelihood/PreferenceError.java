/*
 * Transmission tab, with one combo for the emitted word and one for the channel that corrupts it.
 * Both combo models are PreferenceModel listeners, so data flows both ways: picking an item writes
 * into the model, and model events such as emittedChanged, channelChanged, added and removed
 * update the combos. Three channels exist: one returns the word unchanged, one samples each
 * received sign from the transition probabilities, and one applies the single most probable error.
 * When a channel is selected, its optional extra component appears below the combo; none of the
 * three supplies one.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class PreferenceError extends JPanel {
	/**
	 * Emitted-word combo model, created by createEmitPanel.
	 */
	private EmitModel emitted;
	private PreferenceModel model;
	private String id;
	private LanguageManager manager;

	/**
	 * model, id and manager are assigned before the panels are built because the combo models and
	 * ChannelPreference.toString read them.
	 */
	public PreferenceError(PreferenceModel model, Map<String, String> parameters, String id, LanguageManager manager) {
		super(new GridBagLayout());
		this.model = model;
		this.id = id;
		this.manager = manager;

		add(createEmitPanel(),
				new GridBagConstraints(0,0,1,1,
						1, 1,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL,
						new Insets(2,2,2,2),0,0));

		// Vertical weight 100 against 1 gives the channel panel almost all spare height.
		add(createChannelPanel(parameters),
				new GridBagConstraints(0,1,1,1,
						1, 100,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.BOTH,
						new Insets(2,2,2,2),0,0));
	}

	private JPanel createEmitPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		emitted = new EmitModel(model);
		// Reports twice its natural width and uses that as its minimum, so the layout never
		// shrinks the unfilled combo below it.
		JComboBox emit = new JComboBox(emitted) {
			@Override
			public Dimension getPreferredSize() {
				Dimension dim = super.getPreferredSize();
				return new Dimension(dim.width*2, dim.height);
			}

			@Override
			public Dimension getMinimumSize() {
				return getPreferredSize();
			}
		};
		// Not editable: only words from the model can be chosen, which keeps the String cast in
		// EmitModel.setSelectedItem valid.
		emit.setEditable(false);

		// Border
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		manager.wireTitledBorder(border, id, "plugin.preferences.transmission.emitter");
		panel.setBorder(border);

		// Emitted
		JLabel labelEmit = new JLabel();
		manager.wireLabel(labelEmit, id, "plugin.preferences.transmission.emitter.word.text", "plugin.preferences.transmission.emitter.word.tooltip");
		panel.add(labelEmit,
				new GridBagConstraints(0,0,1,1,
						1.0, 1.0,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.NONE,
						new Insets(2,2,2,2),0,0));
		manager.wireTooltip(emit, id, "plugin.preferences.transmission.emitter.word.tooltip");
		panel.add(emit,
				new GridBagConstraints(1,0,1,1,
						100.0, 1.0,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.NONE,
						new Insets(2,2,2,2),0,0));

		return panel;
	}

	private JPanel createChannelPanel(Map<String, String> parameters) {
		JPanel panel = new JPanel(new GridBagLayout());
		final ChannelModel channels = new ChannelModel(model);
		JComboBox channelsField = new JComboBox(channels);
		final JPanel emptyPanel = new JPanel(new GridLayout(1,1));
		// Only contentsChanged matters here; it fires on each selection change (as -1,-1) and on
		// language changes, and each time empties the extra area and refills it with the selected
		// channel's component, if it has one.
		channels.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
			}
			public void intervalRemoved(ListDataEvent e) {
			}
			public void contentsChanged(ListDataEvent e) {
				ChannelPreference preference = channels.getSelectedChannel();
				emptyPanel.removeAll();
				if (preference != null) {
					JComponent component = preference.getComponent();
					if (component != null) {
						emptyPanel.add(component);
					}
				}
			}
		});

		Insets insets = new Insets(2,2,2,2);
		// Border
		TitledBorder border = BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
		manager.wireTitledBorder(border, id, "plugin.preferences.transmission.channel");
		panel.setBorder(border);

		JLabel labelChannel = new JLabel();
		manager.wireLabel(labelChannel, id, "plugin.preferences.transmission.channel.error.text", "plugin.preferences.transmission.channel.error.tooltip");
		panel.add(labelChannel,
				new GridBagConstraints(0,0,1,1,
						1, 1,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.NONE,
						insets,0,0));
		manager.wireTooltip(channelsField, id, "plugin.preferences.transmission.channel.error.tooltip");
		panel.add(channelsField,
				new GridBagConstraints(1,0,1,1,
						100.0, 1.0,
						GridBagConstraints.FIRST_LINE_START,
						GridBagConstraints.HORIZONTAL,
						insets,0,0));

		// Empty channel area
		panel.add(emptyPanel,
				new GridBagConstraints(0,1,2,1,
						1.0,1.0,
						GridBagConstraints.CENTER,
						GridBagConstraints.BOTH,
						insets,0,0));

		// Initial channel selection from the parameters
		String channel = parameters.get("channel");
		// The "channel" parameter is an index into createChannels' list: "1" selects the random
		// channel, and through setSelectedItem it also sets the model's channel. A value that
		// isn't an integer is printed and leaves the selection unchanged.
		if (channel != null) {
			try {
				channels.setSelectedItem(channels.getElementAt(Integer.parseInt(channel)));
			} catch (NumberFormatException e) {
				System.out.println("Likelihood - channel");
				e.printStackTrace();
			}
		}

		return panel;
	}

	/**
	 * The order here fixes the indexes used by the "channel" parameter: 0 no error, 1 random, 2
	 * most probable error.
	 */
	private List<ChannelPreference> createChannels() {
		List<ChannelPreference> list = new ArrayList<ChannelPreference>();

		list.add(createNoErrorChannel());
		list.add(createRandomChannel());
		list.add(createMostProbableError());

		return list;
	}

	private ChannelPreference createNoErrorChannel() {
		return new ChannelPreference("plugin.preferences.transmission.channel.error.no", new Channel() {
			public String send(String emit, Model model) {
				return emit;
			}
		});
	}

	private ChannelPreference createRandomChannel() {
		return new ChannelPreference("plugin.preferences.transmission.channel.error.random", new Channel() {
			// For each sign, draws u in [0,1) and walks the row of transition probabilities until
			// the cumulative sum exceeds u. Example: alphabet a,b with P(a→a)=0.9 and P(a→b)=0.1;
			// u=0.95 fails at 0.9 and succeeds at 1.0, so a becomes b.
			public String send(String emit, Model model) {
				StringBuilder recieve = new StringBuilder();

				// For each emitted sign
				int n = emit.length();
				for (int i=0; i<n; i++) {
					char c = emit.charAt(i);

					// Generate random number in the interval [0,1)
					double random = Math.random();
					double sum = 0;

					// Loop over alphabet to create random string
					int m = model.getCharCount();
					for (int j=0; j<m; j++) {
						// Use transmission probabilities
						sum += model.getProbability(c, model.getChar(j));
						if (random < sum) {
							recieve.append(model.getChar(j));
							break;
						}
					}

					// No sign was chosen since the probabilities sum up to less than the random number...
					if (recieve.length() != i+1) {
						// ...so append the first sign of the alphabet
						recieve.append(model.getChar(0));
					}
				}

				return recieve.toString();
			}
		});
	}

	private ChannelPreference createMostProbableError() {
		return new ChannelPreference("plugin.preferences.transmission.channel.error.high", new Channel() {
			// Looks at every position and every alphabet sign that differs from the emitted sign,
			// keeping the largest transition probability; strict > keeps the earliest on ties.
			// Example: "ab" with P(a→b)=0.1 and P(b→a)=0.3 gives "aa". best starts at -1, so a
			// pair with probability 0 still wins when nothing else is higher.
			public String send(String emit, Model model) {
				int bestEmit = 0;
				int bestRecieve = 0;
				double best = -1;

				// For each emitted sign
				int n = emit.length();
				for (int i=0; i<n; i++) {
					char e = emit.charAt(i);

					// Alphabet loop
					int m = model.getCharCount();
					for (int j=0; j<m; j++) {
						char r = model.getChar(j);

						// Test each pair of e and r signs except if they match
						if (e != r) {
							double probability = model.getProbability(e, r);
							if (probability > best) {
								bestEmit = i;
								bestRecieve = j;
								best = probability;
							}
						}
					}
				}

				StringBuilder recieve = new StringBuilder();
				// Rebuilds the word as prefix, replacement sign and suffix; both guards skip an
				// empty prefix or suffix at the ends.
				if (bestEmit > 0) {
					recieve.append(emit.substring(0,bestEmit));
				}
				recieve.append(model.getChar(bestRecieve));
				if (bestEmit+1 < emit.length()) {
					recieve.append(emit.substring(bestEmit+1));
				}
				return recieve.toString();
			}
		});
	}

	/**
	 * Combo box model listening model and updating it.
	 */
	private class ChannelModel extends AbstractListModel implements ComboBoxModel, PreferenceModelListener, LanguageListener {
		private List<ChannelPreference> channels;
		private Object selection;

		/**
		 * Listens to the model for channel changes and to the language so that entry labels can be
		 * refreshed.
		 */
		public ChannelModel(PreferenceModel model) {
			channels = createChannels();
			model.addListener(this);
			manager.addLanguageListener(this);
		}

		/**
		 * Matched by reference: the model holds the Channel instances created here; any other
		 * channel gives null, which clears the selection.
		 */
		private ChannelPreference getPreference(Channel channel) {
			for (ChannelPreference preference : channels) {
				if (preference.getChannel() == channel) {
					return preference;
				}
			}
			return null;
		}

		/**
		 * The -1,-1 event refreshes the displayed selection, and the full range refreshes the list
		 * entries, whose toString reads the current language.
		 */
		public void languageChanged(Language language) {
			fireContentsChanged(this, -1, -1);
			fireContentsChanged(this, 0, getSize()-1);
		}

		public void channelChanged(Channel channel) {
			if (channel == null) {
				setSelectedItem(null);
			} else {
				setSelectedItem(getPreference(channel));
			}
		}

		public void emittedChanged(String emitted) {
		}

		public void changed(Character emit, Character recieved, Integer probability) {
		}

		public void changed(int index) {
		}

		public void added(int index) {
		}

		public void removed(int index) {
		}

		public void transitionsUpdated() {
		}

		public void minErrorChanged(boolean minError) {
		}

		/**
		 * Selecting the current item again does nothing, so a model event that reports back the
		 * channel just set ends here instead of firing again.
		 */
		public void setSelectedItem(Object anItem) {
			if (selection != anItem) {
				selection = anItem;
				// This event also drives the listener in createChannelPanel that swaps in the
				// selected channel's component.
				fireContentsChanged(this, -1, -1);

				if (selection == null) {
					model.setChannel(null);
				} else {
					model.setChannel(((ChannelPreference) selection).getChannel());
				}
			}
		}

		public Object getSelectedItem() {
			return selection;
		}

		public ChannelPreference getSelectedChannel() {
			return (ChannelPreference) selection;
		}

		public int getSize() {
			return channels.size();
		}

		public Object getElementAt(int index) {
			return channels.get(index);
		}
	}

	/**
	 * Combo box model listening and updating it.
	 */
	private class EmitModel extends AbstractListModel implements ComboBoxModel, PreferenceModelListener {
		private Object selection = null;
		private PreferenceModel model;

		public EmitModel(PreferenceModel model) {
			this.model = model;
			model.addListener(this);
		}

		/**
		 * Word edits, additions and removals in the model are forwarded at the same index so the
		 * combo's list stays in step.
		 */
		public void changed(int index) {
			fireContentsChanged(this, index, index);
		}

		public void added(int index) {
			fireIntervalAdded(this, index, index);
		}

		public void removed(int index) {
			fireIntervalRemoved(this, index, index);
		}

		public void changed(Character emit, Character recieved, Integer probability) {
		}

		/**
		 * Compared by reference; the item is a word String from getElementAt or emittedChanged, or
		 * null.
		 */
		public void setSelectedItem(Object anItem) {
			if (selection != anItem) {
				selection = anItem;
				model.setEmitted((String) anItem);
				fireContentsChanged(this, -1, -1);
			}
		}

		public Object getSelectedItem() {
			return selection;
		}

		public int getSize() {
			return model.getSize();
		}

		public Object getElementAt(int index) {
			return model.getString(index);
		}

		public void transitionsUpdated() {
		}

		public void minErrorChanged(boolean minError) {
		}

		/**
		 * Selection driven by the model; it is written back to the model only when the value
		 * differs by reference.
		 */
		public void emittedChanged(String emitted) {
			setSelectedItem(emitted);
		}

		public void channelChanged(Channel channel) {
		}
	}

	/**
	 * Wrapper of a Channel which provides a title and an optional component.
	 */
	private class ChannelPreference {
		private Channel channel;
		private JComponent component;
		private String key;

		/**
		 * Constructor an optional component is set to be null.
		 * @see #ChannelPreference(String, Channel, JComponent)
		 *
		 * @param key the language key for title
		 * @param method the channel
		 */
		public ChannelPreference(String key, Channel method) {
			this(key, method, null);
		}

		/**
		 * Constructor with optional component.
		 *
		 * @param key the language key for title
		 * @param method the channel
		 * @param component optional component
		 */
		public ChannelPreference(String key, Channel method, JComponent component) {
			this.key = key;
			this.channel = method;
			this.component = component;
		}

		/**
		 * The combo shows this text, so the label follows the current language at each repaint.
		 */
		public String toString() {
			return manager.getLanguage().get(id, key);
		}

		public Channel getChannel() {
			return channel;
		}

		public JComponent getComponent() {
			return component;
		}
	}
}
