package ch.ethz.graphics.animation.plugin.textCreation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The snippet is a set of nodes called letters or word.
 * This represents one node with all following elements.
 */
public class Snippet {
	/**
	 * Incremented every time this snippet is reached as a child during appending.
	 */
	private int selfCount = 0;
	
	/**
	 * The elements of the snippet.
	 */
	private String[] elements;
	
	/**
	 * Connection elements. This counts how many times this association
	 * appeared in the text.
	 */
	private Map<String, Integer> count;

	private Map<String, Snippet> children;
	private int hashCode;
	
	public Snippet (String... elements) {
		this.elements = elements;
		// The hash is fixed at construction; getElements returns this array itself, and changing
		// it would break map lookups.
		hashCode = Arrays.hashCode(elements);
	}
	
	/**
	 * Calculates the entropy that is present in this snippet and its children. This is 
	 * rather useful to get the information on how uncertain it would be if one would
	 * really start at this point in time. The returned value is not negated.  
	 * 
	 * @return the entropy carried out of this snippet
	 */
	public double getEntropy() {
		double pSum = 0;
		
		for (double p : getProbabilities().values()) {
			// Not negated, so the result is at most zero.
			pSum += p * log2(p);
		}
		
		return pSum;
	}
	
	private static final double LOG_2 = Math.log(2D);
	
	/**
	 * Calculates the log2 in an correct manner.
	 * 
	 * @param x normal number
	 * @return the log2(x)
	 */
	private static double log2 (double x) {
		return Math.log(x) / LOG_2;
	}
	
	public void setCount (String successor, int count) {
		if (this.count == null) {
			this.count = new HashMap<>();
		}
		this.count.put(successor, count);
	}
	
	public int getCount (String successor) {
		Integer value = count == null ? null : count.get(successor);
		return value == null ? 0 : value;
	}
	
	public int getSelfCount() {
		return selfCount;
	}

	public void setSelfCount(int selfCount) {
		this.selfCount = selfCount;
	}

	public int getOrder () {
		return elements.length;
	}
	
	public void addChild (Snippet snippet) {
		if (children == null) {
			children = new HashMap<>();
		}
		
		// Keyed by the newest element; a second child with the same current element replaces the
		// first.
		children.put(snippet.getCurrent(), snippet);
	}
	
	public Set<String> successors () {
		if (children == null) {
			return new HashSet<>();
		}
		// The live key set when there are children, otherwise a fresh empty set.
		return children.keySet();
	}
	
	public int successorSize () {
		if (children == null) {
			return 0;
		}
		return children.size();
	}
	
	public Map<Snippet, Double> getProbabilities () {
		if (children == null) {
			return new HashMap<>();
		}
		
		double sum = 0;
		// Counts 3 and 1 give probabilities 0.75 and 0.25.
		for (int value : count.values()) {
			sum += value;
		}
		
		Map<Snippet, Double> map = new HashMap<>();
		for (Snippet snippet : children.values()) {
			map.put(snippet, getCount(snippet.getCurrent())/sum);
		}
		
		return map;
	}
	
	/**
	 * Searches for following childs. The child's first element is the given next
	 * element, followed by the elements of this snippet.
	 * 
	 * <p>If there does not exist such a child it is looked up in the global snippets
	 * or created there, and then added as child of this snippet. The counters of this
	 * snippet and of the child are incremented.
	 * 
	 * @param snippets global snippets which have already happened.
	 * @param next the possible child to add
	 * @param order the max order that should exist
	 * @return the child with the right probabilty. A new child will be created if the child was not found.
	 */
	public Snippet conditionalChild (Map<Snippet, Snippet> snippets, String next, int order) {
		Snippet child = searchInChilds(next);
		if (child != null) {
			setCount(child.getCurrent(), getCount(child.getCurrent()) + 1);
			child.setSelfCount(child.getSelfCount() + 1);
			return child;
		}
		
		// Snippet length grows by one per step from the root up to order: at order 2 the steps
		// give [a], [b, a], [c, b].
		order = Math.min(order, getOrder() + 1);
		
		// The stored instance is shared by every parent, so its self count pools all occurrences.
		child = searchInSet(snippets, next, order);
		
		setCount(child.getCurrent(), getCount(child.getCurrent()) + 1);
		child.setSelfCount(child.getSelfCount() + 1);
		
		addChild(child);
		
		return child;
	}
	
	private Snippet searchInChilds(String next) {
		if (children == null) {
			return null;
		}
		
		return children.get(next);
	}
	
	private Snippet searchInSet(Map<Snippet, Snippet> snippets, String next, int order) {
		Snippet child = createChild(next, order);
		
		Snippet old = snippets.get(child);
		if (old == null) {
			snippets.put(child, child);
			return child;
		}
		
		return old;
	}

	private Snippet createChild(String next, int order) {
		Snippet child;
		if (order == 0) {
			child = new Snippet(next);
		} else {
			String[] previous = new String[order];
			// Drops the oldest element: [b, a] with next c at order 2 gives [c, b].
			System.arraycopy(elements, 0, previous, 1, order - 1);
			previous[0] = next;
			
			child = new Snippet(previous);
		}
		return child;
	}
	
	@Override
	public boolean equals (Object obj) {
		if (obj instanceof Snippet) {
			Snippet other = (Snippet)obj;
			
			// Compares the same array that the cached hash was built from.
			return Arrays.equals(other.elements, elements);
		}
		return false;
	}
	
	@Override
	public int hashCode () {
		return hashCode;
	}
	
	/**
	 * Returns the current element of this snippet.
	 * 
	 * @return the current element central
	 */
	public String getCurrent () {
		return elements[0];
	}
	
	public String[] getElements () {
		return elements;
	}

	public String asAnchorString() {
		StringBuilder builder = new StringBuilder();
		
		builder.append("[");
		// Skips the oldest (last) element and lists the rest oldest first: [c, b, a] gives "[b,
		// c]" and a single element gives "[]".
		if (elements.length > 1) {
			builder.append(elements[elements.length - 2]);
		}
		
		for (int i = elements.length - 3; i >= 0; i--) {
			builder.append(", ");
			builder.append(elements[i]);
		}
		builder.append("]");
		
		return builder.toString();
	}
}
