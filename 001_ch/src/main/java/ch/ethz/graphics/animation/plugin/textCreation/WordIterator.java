/*
 * Splits a byte stream into words, each a maximal run of letters or digits; every other character
 * acts as a separator. The constructor reads one word ahead, so hasNext only checks that
 * look-ahead. next returns the look-ahead and fetches the following word.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

public class WordIterator implements Iterator<String> {

	private String last;
	private InputStream in;
	
	public WordIterator(InputStream in) {
		this.in = in;
		next();
	}
	
	/* (non-Javadoc)
	 * @see java.util.Iterator#hasNext()
	 */
	public boolean hasNext() {
		if (last != null) {
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see java.util.Iterator#next()
	 */
	public String next() {
		String temp = last;
		try {
			// read returns an empty word when only separators remain, so this loops until a real
			// word or the end of the stream.
			do {
				last = read();
			} while (last != null && last.length() == 0);
		} catch (IOException ex) {
			ex.printStackTrace();
			last = null;
		}
		return temp;
	}

	private String read() throws IOException {
		int temp = in.read();
		if (temp < 0) {
			return null;
		}
		// Each byte becomes one char by its value, so multi-byte characters are split byte by
		// byte.
		char c = (char)temp;
		while (temp != -1 && !Character.isLetterOrDigit(c)) {
			temp = in.read();	
			c = (char)temp;
		}
		StringBuilder builder = new StringBuilder();
		while (temp != -1 && Character.isLetterOrDigit(c)) {
			builder.append(c);
			temp = in.read();
			c = (char)temp;
		}
		return builder.toString();
	}
	
	
	public void remove() {
		throw new UnsupportedOperationException();
	}

	
	
}
