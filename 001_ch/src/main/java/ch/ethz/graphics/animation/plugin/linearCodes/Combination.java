/*
 * Holds a code word as an int array together with a text element that shows its digits run
 * together, and compares two words position by position.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.module.basic.primitives.AreaText;

public class Combination {
	
	private AreaText<?> text;
	
	private int[] values;

	public Combination(int[] values) {
		this.values = values;
		
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < values.length; ++i)
			text.append(values[i]);
		
		// Digits are concatenated without separators, so {1,0,1} shows as "101".
		this.text = Values.createElement(text.toString());
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#clone()
	 */
	@SuppressWarnings("CloneDoesntCallSuperClone")
	@Override
	public Combination clone() {
		return new Combination(values);
	}
	
	/**
	 * @return the text
	 */
	public AreaText<?> getText() {
		return text;
	}
	
	/**
	 * @return the values
	 */
	public int[] getValues() {
		return values;
	}
	
	/**
	 * Counts the positions that differ; the other combination must be at least as long as this
	 * one.
	 */
	public int hamming(Combination combination) {
		int hamming = 0;
		int n = values.length;
		for (int i = 0; i < n; ++i) {
			if (values[i] != combination.values[i])
				++hamming;
		}
		return hamming;
	}

	/**
	 * Returns a 0/1 word marking the differing positions; for example 1011 against 1110 gives
	 * 0101, whose digit sum equals hamming.
	 */
	public Combination hammingDelta(Combination combination) {
		int[] x = new int[values.length];
		
		int n = values.length;
		for (int i = 0; i < n; ++i) {
			x[i] = (values[i] != combination.values[i] ? 1 : 0);
		}
		return new Combination(x);
	}
	
}
