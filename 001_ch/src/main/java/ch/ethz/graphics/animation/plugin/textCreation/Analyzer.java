package ch.ethz.graphics.animation.plugin.textCreation;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * The analyzer class handles the analyze of text files. It produces the statistic
 * data such as amount of ingoing letters or the product of node entropy.
 */
public class Analyzer {
	/**
	 * markovEntropy at -1 means not computed yet; getMarkovEntropy returns any value above -1
	 * unchanged.
	 */
	private int order;
	private Snippet begin = new Snippet();
	/**
	 * Starts at the empty root and moves one child down per appended element, so the next append
	 * continues from here.
	 */
	private Snippet current = begin;
	private int count = 0;
	private double markovEntropy = -1;
	
	/**
	 * All the snippets currently used.
	 */
	private Map<Snippet, Snippet> snippets = new HashMap<>();
	
	/**
	 * Creates a new analyzer for the given order. With an order of one you
	 * will be able to have some nice nonsense words with not more than 
	 * one word at the same time as input. With a 2 it will already be
	 * less known words, but still consisting out of letters with a
	 * high possibility to appear. With third order it already becomes
	 * complicated since most letters will stay from the source text.
	 * 
	 * @param order the order of how many letters you want to analyze at
	 * the same time.
	 */
	public Analyzer (int order) {
		if (order < 1) {
			throw new IllegalArgumentException ("Order must at least be 1");
		}
		
		this.order = order;
		// The key and the value are the same instance, so a lookup with an equal new snippet
		// yields the stored one. The root is also listed in getSnippets.
		snippets.put(begin, begin);
	}
	
	/**
	 * Returns the probability that a given child will follow another
	 * specific parent. 
	 * 
	 * <p>The formula to calculate this value is:
	 * 
	 * $ a_childprob = a_child / a_count $ 
	 * 
	 * @param snippet the parent
	 * @param successor the child
	 * @return the probability of the child being appended
	 */
	public double getProbability (Snippet snippet, String successor) {
		double snipCount = snippet.getCount(successor);
		
		// Divides by all appended elements, not by the snippet's own count: 3 occurrences out of
		// 30 appended gives 0.1.
		return snipCount / count;
	}
	
	/**
	 * Returns the highest probable child with parent combinations.
	 * 
	 * This is adequate to the follow up probabilities, but it exists
	 * also given parents with multiple entries in the set.
	 * 
	 * 
	 * @param count the amount that will be presented
	 * @return the similarity set
	 */
	public Combination[] getHighProbableSnippets (int count) {
		
		// Must be strictly below the number of snippets, and that number includes the empty root.
		if (count >= snippets.keySet().size()) {
			throw new IllegalArgumentException ("count to big");
		}
		double[] probabilities = new double [count];
		Combination[] list = new Combination [count];
		
		int realCount = 0;
		for (Snippet snippet : snippets.keySet()) {
			if (getOrder() != snippet.getOrder()) {
				continue;
			}
			
			int childSum = snippet.getSelfCount();
			// Within this method count is the parameter, not the field.
			double probability = (double)snippet.getSelfCount()/count;
			
			for (String successor : snippet.successors()) {
				// Since childSum equals the self count, p reduces to successor count / count: self
				// count 4, successor 2, count 10 gives 0.2.
				double p = (probability/childSum) * snippet.getCount(successor);
				// Keeps both arrays sorted in descending order of p; the entry shifted past the
				// end is dropped.
				for (int i = 0; i < count; i++) {
					if (probabilities[i] < p) {
						if (i + 1 < count) {
							// Shift the lower entries down by one to make room.
							
							System.arraycopy(probabilities, i, probabilities, i + 1, count - i - 1);
							System.arraycopy(list, i, list, i + 1, count - i - 1);
						}
						
						realCount++;
						probabilities[i] = p;
						list[i] = new Combination(snippet, successor);
						
						break;
					}
				}
			}
		}
		
		// Trims the unused tail when fewer pairs were inserted than requested.
		if (realCount < count) {
			Combination[] temp = list;
			list = new Combination[realCount];
			System.arraycopy(temp, 0, list, 0, realCount);
		}
		
		return list;
	}
	
	/**
	 * Calculates the entropy that is present in this text.
	 * 
	 * <p>The entropy is the sum of all nodes taken independently their
	 * own entropy multiplied by their probability. This represents
	 * how uncertain the set of words or chars is. Written as a formula would
	 * result in this tedious and intelligent formula:
	 * 
	 * <p>$ entropy = sum_{a_node} [ a_node_prob * ( sum_{a_child} [ a_childprob * log2(a_childprob) ] ) ] $
	 * 
	 * @return the entropy of this text using the given order
	 */
	@Deprecated
	public double getEntropy () {
		double entropy = 0;
		
		int order = getOrder();
		
		for (Snippet snippet : snippets.keySet()) {
			// Just the given order is correct for the node.
			if (snippet.getOrder() != order) {
				continue;
			}
			
			for (String successor : snippet.successors()) {
				double probability = getProbability(snippet, successor);
				
				// Formula: p * log2(p)
				entropy += probability * log2 (probability);
			}
		}
		
		// Each p * log2(p) is at most zero, so the negated sum is non-negative.
		return -entropy;
	}
	
	/**
	 * Calculates the entropy for the markov chain. The entropy of each node of the
	 * analyzer's order is weighted by the node's probability. The result is cached.
	 * 
	 * @return the markov entropy
	 */
	public double getMarkovEntropy() {
		if (markovEntropy > -1) {
			return markovEntropy;
		}
		
		double entropy = 0;
		
		int order = getOrder();
		
		// Combinations plus one: 10 elements at order 2 give 9.
		double count = getCombinationCount() + 1;
		
		for (Snippet snippet : snippets.keySet()) {
			// Just the given order is correct for the node.
			if (snippet.getOrder() != order) {
				continue;
			}
			
			double pSnippet = snippet.getSelfCount()/count;
			
			entropy += pSnippet * snippet.getEntropy();
		}
		
		// Snippet.getEntropy returns the non-negated sum, which is at most zero.
		markovEntropy = Math.abs(entropy);
		
		return markovEntropy;
	}
	
	/**
	 * Returns the markov entropy as a string. The string is useful for
	 * the use in drawn graph text.
	 * 
	 * @return the markov entropy as a string.
	 */
	public String getMarkovEntropyString () {
		double entropy = getMarkovEntropy();
		
		// Values with exponent zero lose the trailing "E0"; other values keep their exponent.
		DecimalFormat format = new DecimalFormat("####E0");
		String string = format.format(entropy);
		if (string.endsWith("E0")) {
			string = string.substring(0, string.length() - 2);
		}
		
		return string;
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
	
	/**
	 * Appends the given iterators elements to the current analysation. If
	 * the counter is interrupted (by any other thread) the appending
	 * stops. Checks the counter every increment.
	 * 
	 * @param elements string chars to append or words.
	 * @param counter the counter
	 */
	public void append (Iterator<String> elements, Counter counter) {
		// hasNext is checked first, so the counter is not incremented once the input is exhausted.
		// An interruption stops the loop and leaves current in place.
		while (elements.hasNext() && !counter.increment()) {
			current = current.conditionalChild(snippets, elements.next(), order);
			count++;
		}
		markovEntropy = -1;
	}
	
	/**
	 * Returns the current count value scanned.
	 * 
	 * @return current count value
	 */
	public int getCount () {
		return count;
	}
	
	/**
	 * Returns the amount of combinations possible. Not the amount of nodes will
	 * be returned, but the amount of possibilities.
	 * 
	 * <p>This means order will be subtracted from the total count.
	 * 
	 * @return the count of possibilities
	 */
	public int getCombinationCount() {
		// The first order elements only fill the window: 10 elements at order 2 give 8. With fewer
		// elements than order the result is negative.
		return count - order;
	}
	
	/**
	 * Returns the snippet at index 0, the start up node. This node does not
	 * store any data, its just a collection of all levels of order starting
	 * nodes.
	 * 
	 * @return the starting snippet
	 */
	public Snippet getFirst () {
		return begin;
	}
	
	/**
	 * Returns all currently known snippets.
	 * 
	 * @return all available snippets
	 */
	public Set<Snippet> getSnippets () {
		return snippets.keySet();
	}
	
	/**
	 * Returns the order of the analyzer.
	 * 
	 * @return the order
	 */
	public int getOrder () {
		return order;
	}
}
