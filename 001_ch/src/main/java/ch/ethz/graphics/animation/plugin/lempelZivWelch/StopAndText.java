package ch.ethz.graphics.animation.plugin.lempelZivWelch;

import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddTextAction;
import ch.ethz.graphics.animation.module.basic.compile.CompileStop;
import ch.ethz.graphics.animation.module.basic.compile.CompileText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;

import java.applet.Applet;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Class to output text and stop a running animation.
 */
public class StopAndText {
	
	/**
	 * The stop points.
	 */
	private Map<String, Integer> stops = new Hashtable<String, Integer>();
	
	
	/**
	 * The text we have.
	 */
	private Map<String, BBChapter> texts;
	
	
	/**
	 * The text mode.
	 */
	private BBTextMode mode;
	
	
	/**
	 * Creates a new stop and text constructor.
	 * @param chapters The chapters.
	 * @param mode The mode.
	 * @param applet The applet (not used).
	 */
	public StopAndText(Map<String, BBChapter> chapters, BBTextMode mode, Applet applet) {
		this.mode = mode;
		// Copies the chapters, because chapters are removed once printed and the caller's map must
		// stay unchanged.
		texts = new HashMap<String, BBChapter>(chapters);
	}
	
	
	/**
	 * Allows a stop at the given key.
	 * The stop will be valid for the given amount of times.
	 * @param key The key.
	 * @param count The amount of times a stop is allowed.
	 */
	public void allowStop(String key, int count) {
		// A count of 0 would be stored and then decremented to -1 in stopAt. It would never reach
		// 1 and be removed, so it would allow endless stops.
		if(count < 1)
			throw new IllegalArgumentException("Count must be at least 1");
		
		// Insert the key
		stops.put(key, count);
	}
	
	
	/**
	 * Stops at the time specified, if a stop is allowed at that point.
	 * @param key The key.
	 * @param time The time to stop at.
	 * @param animation The list to add the instruction to.
	 */
	public void stopAt(String key, int time, AnimationList animation) {
		// stops is a Hashtable, so a null key throws a NullPointerException here and in allowStop.
		// Unknown or used-up keys add nothing.
		if(stops.containsKey(key)) {
			// Allowed, remove possibility and stop
			int count = stops.get(key);
			// The key is removed rather than kept at 0, so that presence in the map alone means a
			// stop is still allowed.
			if(count == 1)
				stops.remove(key);
			else
				stops.put(key, count - 1);
			animation.add(new CompileStop(time));
		}
	}
	
	
	/**
	 * Prints the text if it should be printed at this point.
	 * Following calls with the same key will not print any text.
	 * @param key The key.
	 * @param animation The list to add the actions to.
	 */
	public void textCompile(String key, AnimationList animation) {
		// textCompile and textAt share this map, so each chapter is output at most once by either
		// method.
		BBChapter chapter = texts.get(key);
		if(chapter != null) {
			// Outputting chapter
			animation.add(new CompileText(chapter, mode));
			texts.remove(key);
		}
	}
	
	
	/**
	 * Prints the text if it should be printed at this point.
	 * Following calls with the same key will not print any text.
	 * @param key The key.
	 * @param time The time it should be printed at.
	 * @param animation The list to add the actions to.
	 */
	public void textAt(String key, int time, AnimationList animation) {
		BBChapter chapter = texts.get(key);
		if(chapter != null) {
			// Outputting chapter
			animation.add(new AddTextAction(chapter, mode, time));
			texts.remove(key);
		}
	}
	
	
	/**
	 * Returns the text mode.
	 * @return The mode.
	 */
	public BBTextMode getTextMode() {
		return mode;
	}
	
}
