/*
 * Pairs a snippet with one successor string and compares and hashes on both parts, so it can be
 * used as a set element.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

public class Combination {
	private Snippet snippet;
	private String successor;
	
	public Combination (Snippet snippet, String successor) {
		this.snippet = snippet;
		this.successor = successor;
	}
	
	public Snippet getSnippet () {
		return snippet;
	}
	
	public String getSuccessor () {
		return successor;
	}
	
	public String[] getElements () {
		String[] result = new String[snippet.getOrder() + 1];
		
		// The successor comes first, then the snippet's elements, in the newest-first order a
		// child snippet uses; a snippet of order 2 gives three strings.
		result[0] = successor;
		
		System.arraycopy(snippet.getElements(), 0, result, 1, snippet.getOrder());
		
		return result;
	}
	
	public int getCount() {
		return snippet.getCount(successor);
	}
	
	@Override
	public boolean equals (Object obj) {
		Combination c = (Combination)obj;
		if (c.snippet.equals(snippet) && c.successor.equals(successor)) {
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public int hashCode () {
		return successor.hashCode() ^ snippet.hashCode();
	}
}
