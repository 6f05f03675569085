package ch.ethz.graphics.animation.module.preparation.helper;

import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.action.AddTextAction;
import ch.ethz.graphics.animation.module.basic.compile.CompileText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;

import java.util.Hashtable;
import java.util.Map;

/**
 * This class handles conditional text.
 * 
 */
public class ConditionalText {

	/**
	 * Each chapter is handed out at most once, because compile and text both remove it from this
	 * map.
	 */
	private Map<String, BBChapter> texts = new Hashtable<String, BBChapter>();

	/**
	 * Fixed at construction and passed to every animation this object creates.
	 */
	private BBTextMode mode;

	/**
	 * Create conditional text.
	 * 
	 * @param mode
	 *            The mode to be used.
	 */
	public ConditionalText(BBTextMode mode) {
		if (mode == null)
			throw new IllegalArgumentException("Mode must not be null");
		this.mode = mode;
	}

	/**
	 * Create a text.
	 * 
	 * @param key
	 *            The text key.
	 * @param chapter
	 *            The input text.
	 */
	public void add(String key, BBChapter chapter) {
		if (key == null)
			throw new IllegalArgumentException("key must not be null");
		if (chapter == null)
			throw new IllegalArgumentException("Chapter must not be null");
		// Adding under an existing key replaces the earlier chapter.
		texts.put(key, chapter);
	}

	/**
	 * Create multiple texts at once.
	 * 
	 * @param map
	 *            The map containing the texts.
	 */
	public void add(Map<? extends String, ? extends BBChapter> map) {
		// Entries replace any existing chapters with the same keys.
		texts.putAll(map);
	}

	/**
	 * Compile a text.
	 * 
	 * @param key
	 *            The text key.
	 * @return The animation.
	 */
	public Animation compile(String key) {
		// Compile and text share a single use per key. After compile(k), text(k) returns null
		// until k is added again.
		BBChapter chapter = texts.remove(key);
		if (chapter != null)
			return new CompileText(chapter, mode);
		return null;
	}

	/**
	 * Create a text action.
	 * 
	 * @param key
	 *            The text key.
	 * @param when
	 *            When to add the text.
	 * @return The animation.
	 */
	public Animation text(String key, int when) {
		BBChapter chapter = texts.remove(key);
		if (chapter != null)
			return new AddTextAction(chapter, mode, when);
		return null;
	}

}
