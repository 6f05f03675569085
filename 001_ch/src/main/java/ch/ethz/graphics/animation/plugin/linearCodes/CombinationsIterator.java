package ch.ethz.graphics.animation.plugin.linearCodes;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Yields every word of the given length over 0..symbols-1 in counting order. For symbols 2 and
 * length 2 that is 00, 01, 10, 11. A length of 0 or less yields nothing.
 */
public class CombinationsIterator implements Iterator<int[]> {
	
	private int length, symbols;
	
	private int[] old;

	public CombinationsIterator(int symbols, int length) {
		// Initialize
		if (length > 0)
			old = new int[length];
		
		this.length = length;
		this.symbols = symbols;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	@Override
	public boolean hasNext() {
		if (old != null)
			return true;
		else
			return false;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	@Override
	public int[] next() {
		if (old == null)
			throw new NoSuchElementException();
		
		// Get result
		int[] result = old;
		
		// Create new list
		old = new int[length];
		// Each returned array belongs to the caller, so the next state must be a separate copy.
		System.arraycopy(result, 0, old, 0, length);
		
		// Calc next index
		int i = length-1;
		while (i >= 0 && old[i]+1 == symbols) --i;
		if (i >= 0) {
			// Incr this and set all to zero
			++old[i];
			for (int j = i+1; j < length; ++j)
				old[j] = 0;
		} else {
			// No more combinations
			old = null;
		}
		
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#remove()
	 */
	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
	
}
