package ch.ethz.graphics.animation.plugin.likelihood;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds candidate strings with integer percentage weights in parallel lists, plus a percentage
 * matrix p(recieve|emit) over every character occurring in the strings. Each mutation is reported
 * to the listeners.
 */
public class PreferenceModel {
	
	/**
	 * strings and probabilities stay the same size; entry i of one belongs to entry i of the
	 * other.
	 */
	private List<String> strings = new ArrayList<String>();
	private List<Integer> probabilities = new ArrayList<Integer>();
	private Set<Character> characters = new HashSet<Character>();
	private Map<Character, Map<Character, Integer>> transitions = new HashMap<Character, Map<Character, Integer>>();
	private String emitted;
	private Channel channel;
	private List<PreferenceModelListener> listeners = new ArrayList<PreferenceModelListener>();
	
	/**
	 * Error Model
	 */
	private boolean minError = false;
	
	/**
	 * Load from parameters
	 */
	public void loadFrom(Map<String, String> parameters) {
		// Removing from the end one at a time, rather than clearing, sends a removed event per row
		// and keeps the character set in step.
		while(!strings.isEmpty())
			remove(strings.size() - 1);
		// Reads string0/probability0, string1/probability1, ... and stops at the first index where
		// either key is absent.
		for(int i = 0; i < Integer.MAX_VALUE; i++) {
			String string = parameters.get("string" + i);
			String probability = parameters.get("probability" + i);
			if(string == null || probability == null)
				break;
			try {
				add(string, new Integer(probability));
			} catch(NumberFormatException e) {
				System.out.println("Likelihood - probability" + i);
				e.printStackTrace();
			}
		}
		
		// Runs after the strings are loaded, so only their characters are looked up, under keys
		// such as "p_ab" for emit 'a', recieve 'b'.
		for(Character emit : characters)
			for(Character recieve : characters) {
				String probability = parameters.get("p_" + emit.charValue()
						+ recieve.charValue());
				if(probability != null)
					try {
						setProbability(emit, recieve, new Integer(probability));
					} catch(NumberFormatException e) {
						System.out.println("Likelihood p_"
								+ emit.charValue() + recieve.charValue());
					}
			}

		// The emitted string is not checked against the loaded strings here.
		setEmitted(parameters.get("emitted"));
	}
	
	public boolean isMinError() {
		return minError;
	}
	
	public void setMinError(boolean minError) {
		this.minError = minError;
		
		for(PreferenceModelListener listener : listeners)
			listener.minErrorChanged(minError);
	}
	
	/**
	 * Create Model from the current state of the Preference Model
	 * @return a newly created model instance
	 */
	public Model toModel() {
		Model model = new Model(characters.size(), strings.size());
		
		// Percentages become fractions, e.g. 25 becomes 0.25; likelihood mode weighs every string
		// equally.
		if(minError) {
			for(int i = 0, n = strings.size(); i < n; i++)
				model.setString(i, getString(i), getProbability(i) / 100.0);
		} else {
			for(int i = 0, n = strings.size(); i < n; i++)
				model.setString(i, getString(i), 1.0);
		}
		model.setMinError(minError);
		
		// HashSet order is unspecified; sorting fixes each character's index, and the matrix below
		// uses the same indices.
		Character[] chars = characters.toArray(new Character[characters.size()]);
		Arrays.sort(chars);
		
		for(int i = 0; i < chars.length; i++)
			model.setChar(i, chars[i]);
		
		for(int i = 0; i < chars.length; i++)
			for(int j = 0; j < chars.length; j++)
				model.setProbability(i, j, getProbability(chars[i], chars[j]) / 100.0);
		
		return model;
	}
	
	/**
	 * Add listener to the preference model
	 */
	public void addListener(PreferenceModelListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Remove listener from the preference model
	 */
	public void removeListener(PreferenceModelListener listener) {
		listeners.remove(listener);
	}
	
	
	
	
	public int getSize() {
		return strings.size();
	}
	
	public void setEmitted(String emitted) {
		// The identity check covers both being null; with the equals check, listeners fire only on
		// an actual change.
		if(this.emitted == emitted)
			return;
		if(this.emitted != null && emitted != null && this.emitted.equals(emitted))
			return;
		
		this.emitted = emitted;
		for(PreferenceModelListener listener : listeners)
			listener.emittedChanged(emitted);
	}
	
	public String getEmitted() {
		return emitted;
	}
	
	/**
	 * Reset emitted if it is no longer contained in the strings.
	 */
	private void updateEmitted() {
		// Called only after edits and removals, since adding a string cannot make emitted
		// disappear.
		if(emitted != null && !strings.contains(emitted))
			setEmitted(null);
	}
	
	/**
	 * Set the channel used for calculations
	 */
	public void setChannel(Channel channel) {
		// Compared by identity only, so an equal but distinct channel still notifies listeners.
		if(this.channel == channel)
			return;
		
		this.channel = channel;
		for(PreferenceModelListener listener : listeners)
			listener.channelChanged(channel);
	}
	
	/**
	 * Get the channel used for calculations
	 */
	public Channel getChannel() {
		return channel;
	}
	
	/**
	 * Get string at index
	 */
	public String getString(int index) {
		return strings.get(index);
	}

	/**
	 * Set string
	 * @param string new value
	 */
	public void setString(int index, String string) {
		strings.set(index, string);
		// Listeners get changed(index) before emitted and the characters are refreshed.
		for(PreferenceModelListener listener : listeners)
			listener.changed(index);
		updateEmitted();
		updateTransitions();
	}

	
	/**
	 * Set probability
	 * @param probability new value
	 */
	public void setProbability(int index, Integer probability) {
		probabilities.set(index, probability);
		for(PreferenceModelListener listener : listeners)
			listener.changed(index);
	}

	/**
	 * Remove entry
	 */
	public void remove(int index) {
		strings.remove(index);
		probabilities.remove(index);
		for(PreferenceModelListener listener : listeners)
			listener.removed(index);
		updateEmitted();
		updateTransitions();
	}
	
	/**
	 * Add entry to the end of the model
	 * @param word new word
	 * @param probability probability 
	 */
	public void add(String word, Integer probability) {
		add(getSize(), word, probability);
	}
	
	/**
	 * Add entry at specific index
	 * @param word new word
	 * @param probability probability 
	 */
	public void add(int index, String word, Integer probability) {
		strings.add(index, word);
		probabilities.add(index, probability);
		for(PreferenceModelListener listener : listeners)
			listener.added(index);
		updateTransitions();
	}
	
	/**
	 * Get set of characters contained in strings
	 */
	public Set<Character> getCharacters() {
		// Wraps the set object current at call time; updateTransitions replaces that object, so an
		// older view stops following later changes.
		return Collections.unmodifiableSet(characters);
	}
	
	/**
	 * Update the set of characters and the transitions matrix iff the strings
	 * change.
	 */
	private void updateTransitions() {
		// Rebuilds the set from scratch. Vanished characters keep their row in transitions; if one
		// reappears, addCharacter resets its row and column. Listeners are notified even when
		// nothing changed.
		Set<Character> current = new HashSet<Character>();
		
		for(String string : strings)
			for(int i = 0, n = string.length(); i < n; i++)
				current.add(string.charAt(i));
		
		/* Add entry for another string character */
		for(Character character : current)
			if(!characters.contains(character))
				addCharacter(character);
		
		characters = current;
		for(PreferenceModelListener listener : listeners)
			listener.transitionsUpdated();
	}
	
	/**
	 * Create a new char channel from char to all other chars with 0% 
	 * probability and 100% loopback on itself - a new entry in the matrix
	 * @param character new character
	 */
	private void addCharacter(Character character) {
		// E.g. a new 'c' with existing 'a','b' gets a→0, b→0, c→100, and every existing row gets
		// c→0, so the matrix stays square.
		Map<Character, Integer> map = new HashMap<Character, Integer>();
		
		for(Character c : characters)
			map.put(c, new Integer(0));
		map.put(character, new Integer(100));
		
		this.characters.add(character);
		Integer zero = new Integer(0);
		
		for(Map<Character, Integer> m : transitions.values())
			m.put(character, zero);
		
		transitions.put(character, map);
	}
	
	/**
	 * Set probability from emit to recieve at emit and recieve
	 * @param emit character emitted
	 * @param recieve character recieved
	 * @param value probability for p(recieve|emit)
	 */
	public void setProbability(Character emit, Character recieve, Integer value) {
		Map<Character, Integer> map = transitions.get(emit);
		// An unknown emit gets a fresh row holding only this entry.
		if(map == null) {
			map = new HashMap<Character, Integer>();
			transitions.put(emit, map);
		}
		Integer previous = map.get(recieve);
		if(previous == null || !previous.equals(value)) {
			map.put(recieve, value);
			for(PreferenceModelListener listener : listeners)
				listener.changed(emit, recieve, value);
		}
	}
	
	public Integer getProbability(int index) {
		return probabilities.get(index);
	}
	
	/**
	 * Get the probability from emit to recieve
	 * @param emit the emitted character
	 * @param recieve the recieved character
	 * @return the probability for p(recieve|emit)
	 */
	public Integer getProbability(Character emit, Character recieve) {
		// emit must have a row, or this throws NullPointerException; an unknown recieve yields
		// null.
		return transitions.get(emit).get(recieve);
	}
}
