package ch.ethz.graphics.animation.plugin.textCreation;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The markov object is a markov chain of all found snippets. The transition
 * probabilities are taken from the counters of the snippets.
 */
public class Markov {
	private Set<Snippet> snippets;
	
	/**
	 * All connections with their probabilities.
	 */
	private Map<Snippet, Map<Snippet, Double>> nodes = new HashMap<>();
	
	private double snippetCount = 0;
	
	public Markov (Set<Snippet> snippets) {
		this.snippets = snippets;
		
		for (Snippet snippet : snippets) {
			// Copies the probabilities at construction; later count changes are not reflected.
			nodes.put(snippet, snippet.getProbabilities());
			snippetCount += snippet.getSelfCount();
		}
	}
	
	/**
	 * Returns all possible next elements. 
	 * 
	 * @param snippet the referenced snippet
	 * @return the follow up
	 */
	public Map<Snippet, Double> nexts (Snippet snippet) {
		return nodes.get(snippet);
	}
	
	public Snippet next (Snippet snippet) {
		Map<Snippet, Double> map = nexts (snippet);
		// Both an unknown snippet (null) and a childless one (empty map) fall back to random().
		if (map != null && map.size() > 0) {
			// Follow along the chain.
			double random = Math.random();
			double sum = 0;
			for (Map.Entry<Snippet, Double> entry : map.entrySet()) {
				sum += entry.getValue();
				
				// Uses cumulative probabilities. When rounding leaves the sum below random, the
				// loop falls through to random().
				if (random <= sum) {
					return entry.getKey();
				}
			}
		}
		
		return random();
	}

	/**
	 * Returns a randomly chosen snippet. Snippets that occurred more often
	 * are chosen with a higher probability.
	 * 
	 * @return the random element
	 */
	public Snippet random () {
		if (snippets.size() == 0) {
			throw new IllegalStateException("There are no snippets");
		}
		
		// Weights by self count; snippets with a count of zero are skipped unless random is
		// exactly zero.
		double random = Math.random() * snippetCount;
		double sum = 0;
		for (Snippet snippet : snippets) {
			sum += snippet.getSelfCount();
			
			if (random <= sum) {
				return snippet;
			}
		}
		
		// Reached only when rounding leaves random above the final sum.
		return snippets.iterator().next();
	}
}
