package ch.ethz.graphics.animation.plugin.likelihood;

import java.util.Arrays;

/**
 * Highly mutable model of a transmission scenario.
 * <ul>
 * <li>Each emitted word has a probability</li>
 * <li>There is a finite set of signs</li>
 * <li>Each emitted sign has a probability distribution over the recieved signs</li>
 * </ul>
 * The model is used by a (Channel)channel to generate an error and
 * to calculate the likelihood of the emitted word given the recieved word.
 *
 * @see Channel
 */
public class Model {
	/**
	 * signs and transitions are parallel: transitions[e][r] is the probability that signs[e] is
	 * received as signs[r]. Nothing here checks that a row sums to 1.
	 */
	private char[] signs;
	private double[][] transitions;
	private Entry[] strings;
	private boolean minError;

	/**
	 * Value of the model, consisting of a transmission string and its probability.
	 */
	public static class Entry implements Comparable<Entry> {
		private String string;
		private double probability;

		/**
		 * Constructor
		 * @param word the word string
		 * @param probability the probability
		 */
		public Entry(String word, double probability) {
			this.string = word;
			this.probability = probability;
		}

		/**
		 * Returns the string of the Entry.
		 * @return the string
		 */
		public String getString() {
			return string;
		}

		/**
		 * Returns the probability of the string.
		 * @return the probability
		 */
		public double getProbability() {
			return probability;
		}

		/**
		 * Compares this entry to another by its probability. Descending: the string with the highest probability has the lowest (compareTo).
		 * @param o the other entry
		 * @return an int less than, equal to, or greater than zero according to probability comparison between this entry and the specified entry
		 */
		public int compareTo(Entry o) {
			// Reversed order, so Arrays.sort in listStrings puts the most probable entry first. A
			// NaN probability compares as equal to every other value.
			if (probability > o.probability) {
				return -1;
			}
			if (probability < o.probability) {
				return 1;
			}
			return 0;
		}
	}

	/**
	 * Constructor. Set all probabilities, signs and strings, separetly.
	 *
	 * @param chars number of signs
	 * @param strings number of strings
	 */
	public Model(int chars, int strings) {
		this.signs = new char[chars];
		this.transitions = new double[chars][chars];
		this.strings = new Entry[strings];
	}

	/**
	 * Sets the minimization policy.
	 * <br>true: In order to find the most probably emitted word for a recieved word an emitter has to minimize
	 * the error distance between the recieved word and all possible emitted words.
	 * <br>false: In order to find the most probably emitted word the probability of each possible emitted word
	 * is calculated. Then the most probable word is returned.
	 * @param minError the flag value.
	 */
	public void setMinError(boolean minError) {
		this.minError = minError;
	}

	/**
	 * Returns whether the model uses a minimizing error strategy. See {@link #setMinError(boolean)}.
	 * @return true for minimizing error strategy
	 */
	public boolean isMinError() {
		return minError;
	}

	/**
	 * Returns the number of signs of the emitted and recieved alphabet Σ.
	 *
	 * @return the number of signs
	 */
	public int getCharCount() {
		return signs.length;
	}

	/**
	 * Returns the sign at a particular index of the emitted and recieved alphabet Σ.
	 *
	 * @param index the index
	 * @return the sign
	 */
	public char getChar(int index) {
		return signs[index];
	}

	/**
	 * Sets the sign at a particular index of the emitted and recieved alphabet Σ.
	 *
	 * @param index the index
	 * @param sign the sign
	 */
	public void setChar(int index, char sign) {
		signs[index] = sign;
	}

	/**
	 * Returns the index of the particular character in the symbol table.
	 *
	 * @param sign the character
	 * @return the index or -1 if the character is not in the symbol table
	 */
	public int indexOf(char sign) {
		// Returns the first match, so a sign entered twice always resolves to its lower index.
		int n = signs.length;
		for (int i=0; i<n; i++) {
			if (signs[i] == sign) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the number of strings which are possible to emit.
	 *
	 * @return the number of words
	 */
	public int getStringCount() {
		return strings.length;
	}

	/**
	 * Returns the string of the particular entry of the emitted words.
	 *
	 * @param index the index of the entry
	 * @return the string of the entry at given index
	 */
	public String getString(int index) {
		return strings[index].getString();
	}

	/**
	 * Sets the entry to be emitted with given probability.
	 *
	 * @param index the index of the entry
	 * @param string the string of the entry
	 * @param probability the probability of the entry
	 */
	public void setString(int index, String string, double probability) {
		strings[index] = new Entry(string, probability);
	}

	/**
	 * Returns the index of the particular word in the language.
	 *
	 * @param word the word
	 * @return the index or -1 if the word is not in the langauge
	 */
	public int indexOf(String word) {
		// The first matching entry wins if a word occurs twice.
		for (int i=0; i<strings.length; i++) {
			if (strings[i].getString().equals(word)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the probability of the emitted word.
	 *
	 * @param word the emitted word
	 * @return the probability
	 */
	public double getStringProbability(String word) {
		// An unknown word gives index -1 and so ArrayIndexOutOfBoundsException;
		// getProbability(String) returns 0.0 instead.
		return getStringProbability(indexOf(word));
	}

	/**
	 * Returns the probability of the emitted word at given index.
	 *
	 * @param index the index of the emitted word
	 * @return the probability
	 */
	public double getStringProbability(int index) {
		return strings[index].getProbability();
	}

	/**
	 * Returns the probability of the particular emitted word being
	 * recieved as another word by a transmission channel.
	 *
	 * @param emitted the emitted word
	 * @param recieved the recieved word
	 * @return the probability
	 * @throws IllegalArgumentException if the two words have different length
	 */
	public double getStringProbability(String emitted, String recieved) {
		// Joint probability of emitting a word and receiving another: the word's prior times one
		// transition per position. Example: prior 0.5 for "ab", a→a 0.9, b→c 0.1 gives 0.5 × 0.9 ×
		// 0.1 = 0.045 for "ac".
		if (emitted.length() != recieved.length()) {
			throw new IllegalArgumentException("The length of the two strings must be equal");
		}
		double p = getStringProbability(emitted);
		int n = emitted.length();
		for (int i=0; i<n; i++) {
			// A character outside the alphabet makes indexOf return -1 and the array access throw.
			p *= getProbability(emitted.charAt(i), recieved.charAt(i));
		}
		return p;
	}

	/**
	 * Returns, for each emittable word, the probability that it was emitted and
	 * the particular word was recieved, sorted by descending probability.
	 *
	 * @param recieved the recieved word
	 * @return the list
	 */
	public Entry[] listStrings(String recieved) {
		// Values are joint probabilities, not normalized over the list, so they need not sum to 1.
		// Every word must have the received word's length, or IllegalArgumentException is thrown.
		Entry[] list = new Entry[strings.length];
		int n = list.length;
		for (int i=0; i<n; i++) {
			String string = strings[i].getString();
			double p = getStringProbability(string, recieved);
			list[i] = new Entry(string, p);
		}
		Arrays.sort(list);
		return list;
	}

	/**
	 * Returns the probability of the emitted word.
	 *
	 * @param emitted the emitted word
	 * @return the probability, 0 if the emitted word is not in the language
	 */
	public double getProbability(String emitted) {
		for (int i=0; i<strings.length; i++) {
			if (emitted.equals(strings[i].getString())) {
				return getStringProbability(i);
			}
		}
		return 0.0;
	}

	/**
	 * Returns the probability that a particular emitted sign is recieved.
	 *
	 * @param emitted the index of the sign in the symbol table
	 * @param recieved the index of the sign in the symbol table
	 * @return the probability
	 */
	public double getProbability(int emitted, int recieved) {
		return transitions[emitted][recieved];
	}

	/**
	 * Sets the probability that a particular emitted sign is recieved.
	 *
	 * @param emitted the index of the sign in the symbol table
	 * @param recieved the index of the sign in the symbol table
	 * @param probability the probability
	 */
	public void setProbability(int emitted, int recieved, double probability) {
		transitions[emitted][recieved] = probability;
	}

	/**
	 * Returns the probability that a particular emitted sign is recieved.
	 *
	 * @param emitted the sign
	 * @param recieved the sign
	 * @return the probability
	 */
	public double getProbability(char emitted, char recieved) {
		// Characters outside the alphabet give index -1 and throw ArrayIndexOutOfBoundsException.
		return getProbability(indexOf(emitted), indexOf(recieved));
	}
}
