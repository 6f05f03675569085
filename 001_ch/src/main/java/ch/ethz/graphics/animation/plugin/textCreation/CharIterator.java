/*
 * Splits an input stream into one-character strings, reading one byte per character, with one
 * value of lookahead: the constructor prefetches the first element, and each next() returns the
 * prefetched value and reads the following one. next becomes null at end of stream or after an
 * IOException, which ends hasNext.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class CharIterator implements Iterator<String> {
	private InputStream in;
	private String next;
	
	/**
	 * Creates a new char iterator using the given input stream as the
	 * source.
	 * 
	 * @param in the translation source
	 */
	public CharIterator (InputStream in) {
		this.in = in;
		next ();
	}

	@Override
	public boolean hasNext() {
		if (next != null) {           
			return true;
		}
		
		return false;
	}

	@Override
	public String next() {
		String temp = next;
		try {
			char c;
			int read = 0;
			
			// After a space, every further whitespace character is skipped, so a run of blanks and
			// line breaks gives a single space.
			if (" ".equals(temp)) {
				do {
					read = in.read();
					c = (char) read;
				} while (read != -1 && (Character.isWhitespace(c) 
						|| c == '\n' || c == '\r')); // Try to omit multiple spaces 
			} else {
				read = in.read();
				c = (char) read;
				
				if (Character.isWhitespace(c) || c == '\n' || c == '\r') {
					c = ' ';
				}
			}
			
			if (read < 0) {
				next = null;
			} else {
				next = String.valueOf(c);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			next = null;
		}
		return temp;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}

}
