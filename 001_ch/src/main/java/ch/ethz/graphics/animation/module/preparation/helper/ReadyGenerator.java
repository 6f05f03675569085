package ch.ethz.graphics.animation.module.preparation.helper;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.language.LanguageListener;
import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Instances of this class help modules with the preparation process.
 * </p>
 * 
 * 
 */
public class ReadyGenerator {

	private List<ReadyListener> listeners = new ArrayList<ReadyListener>();

	private Module module;
	private LanguageManager manager;
	/**
	 * Empty means nothing has been committed. getReadyText then falls back to the ok text.
	 */
	private String current = "";
	/**
	 * Starts as READY to match the empty text, before any commit.
	 */
	private Module.ReadyState state = Module.ReadyState.READY;

	private List<String> messages = new ArrayList<String>();
	private List<String> warnings = new ArrayList<String>();
	private List<String> errors = new ArrayList<String>();

	/**
	 * Create a new ReadyGenerator.
	 * 
	 * @param module
	 *            The module.
	 * @param manager
	 *            The language manager.
	 */
	public ReadyGenerator(Module module, LanguageManager manager) {
		if (module == null)
			throw new IllegalArgumentException("Module must not be null");
		if (manager == null)
			throw new IllegalArgumentException("Manager must not be null");
		this.module = module;
		this.manager = manager;
		// The fallback ok text is looked up in the current language on each call. Listeners are
		// notified here so they can read it again.
		manager.addLanguageListener(new LanguageListener() {
			@Override
			public void languageChanged(Language language) {
				fireChange();
			}
		});
	}

	/**
	 * Add a ready listener.
	 * 
	 * @param listener
	 *            The listener to be added.
	 */
	public void addReadyListener(ReadyListener listener) {
		listeners.add(listener);
	}

	/**
	 * Remove a ready listener.
	 * 
	 * @param listener
	 *            The listener to be removed.
	 */
	public void removeReadyListener(ReadyListener listener) {
		listeners.remove(listener);
	}

	/** Fire all listeners. */
	protected void fireChange() {
		// Iterates over a copy, so a listener may add or remove listeners during notification
		// without a ConcurrentModificationException.
		for (ReadyListener l : listeners.toArray(new ReadyListener[listeners.size()]))
			l.readyStateChanged(module);
	}

	/**
	 * Get the current ready state. That means if the module is ready, has
	 * proposals to add or needs help.
	 * 
	 * @return The ready state.
	 */
	public Module.ReadyState getReadyState() {
		return state;
	}

	/**
	 * Get the current ready text describing the current ready state.
	 * 
	 * @return The ready text.
	 */
	public String getReadyText() {
		if (current == null || current.length() == 0) {
			return manager.getLanguage().printf("master", "global.ready.ok",
					manager.getLanguage().get("master", "global.frames.start.ok.text"));
		} else {
			return current;
		}
	}

	/** Clear all warnings, messages and errors. */
	public void clear() {
		// Leaves the ready text and state unchanged and notifies no one. Those change only on
		// commit.
		messages.clear();
		warnings.clear();
		errors.clear();
	}

	/**
	 * Add a message. Call {@link #commit()} after adding all messages.
	 * 
	 * @param message
	 *            The message to be added.
	 */
	public void message(String message) {
		messages.add(message);
	}

	/**
	 * Add a warning message. Call {@link #commit()} after adding all messages.
	 * 
	 * @param warning
	 *            The warning message to be added.
	 */
	public void warning(String warning) {
		warnings.add(warning);
	}

	/**
	 * Add an error message. Call {@link #commit()} after adding all messages.
	 * 
	 * @param error
	 *            The error message to be added.
	 */
	public void error(String error) {
		errors.add(error);
	}

	/**
	 * Apply all changes. This will update the ready text and the ready state.
	 * All listeners will also be informed.
	 */
	public void commit() {
		// Builds sections in the order errors, warnings, messages, each numbered from 1 and
		// separated by a blank line. For example, one error and two warnings give: heading, "1.
		// e", blank line, heading, "1. w1", "2. w2". The lists are kept after commit, so call
		// clear before building a new report.
		StringBuilder builder = new StringBuilder();
		// Errors
		if (errors.size() > 0) {
			builder.append(manager.getLanguage().get("master", "global.ready.error"));
			int n = errors.size();
			for (int i = 0; i < n; i++) {
				builder.append("\n");
				builder.append(i + 1);
				builder.append(". ");
				builder.append(errors.get(i));
			}
		}
		// Warnings
		if (warnings.size() > 0 && errors.size() > 0) {
			builder.append("\n\n");
		}
		if (warnings.size() > 0) {
			builder.append(manager.getLanguage().get("master", "global.ready.warning"));
			int n = warnings.size();
			for (int i = 0; i < n; i++) {
				builder.append("\n");
				builder.append(i + 1);
				builder.append(". ");
				builder.append(warnings.get(i));
			}
		}
		// Messages
		if (messages.size() > 0 && (warnings.size() > 0 || errors.size() > 0)) {
			builder.append("\n\n");
		}
		if (messages.size() > 0) {
			builder.append(manager.getLanguage().get("master", "global.ready.message"));
			int n = messages.size();
			for (int i = 0; i < n; i++) {
				builder.append("\n");
				builder.append(i + 1);
				builder.append(". ");
				builder.append(messages.get(i));
			}
		}
		// With all lists empty this becomes empty, so getReadyText shows the ok text.
		current = builder.toString();
		// The most severe non-empty list sets the state. Messages alone leave it READY.
		if (errors.size() > 0) {
			state = Module.ReadyState.ERROR;
		} else if (warnings.size() > 0) {
			state = Module.ReadyState.WARNING;
		} else {
			state = Module.ReadyState.READY;
		}
		fireChange();
	}

}
