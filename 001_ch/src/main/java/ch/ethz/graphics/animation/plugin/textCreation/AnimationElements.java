package ch.ethz.graphics.animation.plugin.textCreation;

import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalStop;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The animation elements holds all the animation elements that need to exist across multiple
 * classes in the multitude of animations for this plugin. The elements are highly related
 * to the text creation.
 */
public class AnimationElements {
	private Analyzer analysis;
	private Markov graph;
	
	private ConditionalStop stops;
	private ConditionalText texts;
	
	private BBTextMode textMode;
	
	/**
	 * createSynthese appends to this list and never clears it.
	 */
	private List<Snippet> synthese = new ArrayList<>();
	
	/**
	 * Creates a new animation basis with the given analysis and the markov chain. The
	 * chain is used to create the next sentence order and the analysis is available to
	 * get the randomly created sets.
	 * 
	 * @param analysis the important analysis data.
	 * @param graph the graph/chain
	 */
	public AnimationElements (Analyzer analysis, Markov graph) {
		this.analysis = analysis;
		this.graph = graph;
	}
	
	/**
	 * Returns the stops that should be used to stop the animation at certain points
	 * in time. The stops can be rather independently stopped.
	 * 
	 * @return the stop structure
	 */
	public ConditionalStop getStops() {
		return stops;
	}

	/**
	 * Sets the conditional stops to be used to define where the animation should
	 * be stopped. The stopping can be independently set.
	 * 
	 * @param stops the stop structures
	 */
	public void setStops(ConditionalStop stops) {
		this.stops = stops;
	}

	/**
	 * Returns the texts that the animator can use to put text into the headline. The
	 * texts are set at fixed position.
	 * 
	 * @return the displays texts
	 */
	public ConditionalText getTexts() {
		return texts;
	}
	
	/**
	 * Returns the mode of the headline of the animation. The mode defines where the
	 * informations displayed are positioned. 
	 * 
	 * @return the headline mode
	 */
	public BBTextMode getTextMode () {
		return textMode;
	}

	/**
	 * Sets the texts that should be used for the text display on the top end of the
	 * animation. The text positions are fixed and should be adjusted between each
	 * animator.
	 * 
	 * @param texts	the new text display
	 * @param textMode the mode and layout of the headline.
	 */
	public void setTexts(ConditionalText texts, BBTextMode textMode) {
		this.texts = texts;
		this.textMode = textMode;
	}

	/**
	 * Creates a new collection of random chosen snippets. Every snippets has the
	 * same order so only one order will occur at a time.
	 * 
	 * <p>Generating normal data will lead the animation to always start at the
	 * start of words or lines. This means sometimes the end of a word will be put
	 * into the synthesis. Ensuring each synthesis element is mostly from the same
	 * word or line is hard to do trough the first order only has one and second
	 * order two occurrences. No end snippet for example. Choosing only synthesis
	 * elements with more possibilities of appending leads to a higher chance of
	 * using the same word in the normal data.
	 * 
	 * <p>Of course if there are less snippets available than the count is set to
	 * the maximal number available.
	 * 
	 * @param count the amount of maximal snippets required.
	 * @param special whether an additional first snippet with more than one
	 * successor should be chosen
	 * @return the set of snippets (like a high probability snippet set)
	 */
	public Collection<Snippet> getRandomSnippets (int count, boolean special) {
		Set<Snippet> random = new LinkedHashSet<>();
		Snippet[] snippets = analysis.getSnippets().toArray(new Snippet[analysis.getSnippets().size()]);
		
		int order = getAnalysis().getOrder();
		// Caps count at the snippet total minus order minus one: 20 snippets at order 2 allow at
		// most 17.
		count = Math.min(count, snippets.length - order - 1);
		boolean force = false;
		
		int i = 0;
		while (i < count) {
			int index = (int)(Math.random() * Integer.MAX_VALUE) % snippets.length;
			
			int begin = index;
			// Walks forward from the random index with wrap-around. force is set after one full
			// loop, and from then on the several-successors preference is dropped.
			while (true) {
				index++;
				index %= snippets.length;
				if (index == begin) {
					force = true;
				}
				
				// Only snippets of exactly the analyzer's order are taken.
				if (snippets[index].getElements().length != order) {
					continue;
				}
				
				// The special snippet is added without increasing i, so the result can hold count
				// + 1 entries. The LinkedHashSet keeps it first.
				if (special) {
					// Prefer a snippet with several successors unless all were visited.
					if (!force && snippets.length != 1 && snippets[index].successorSize() <= 1) {
						continue;
					}
					special = false;
					random.add(snippets[index]);
					continue;
				}
				
				// A duplicate is rejected by the set and the walk goes on to the next index.
				if (random.add(snippets[index])) {
					i++;
					break;
				}
			}
		}
		
		return random;
	}
	
	/**
	 * Returns a selection of possible combinations. The selection
	 * will have the count as size if possible.
	 * 
	 * <p>The combinations does not have to be longer as order. The smallest
	 * combinations will always be of order. This means order will be the
	 * parent level and order + 1 the child level. Combinations like order - 1 are
	 * not possible.
	 * 
	 * @param count the count of combinations
	 * @return a random collection that suits.
	 */
	public Collection<Combination> getRandomCombinations (int count) {
		// HashSet, so the order of the result is unspecified.
		Set<Combination> result = new HashSet<>();
		Snippet[] snippets = analysis.getSnippets().toArray(new Snippet[analysis.getSnippets().size()]);
		int size = snippets.length;
		
		int sum = 0;
		for (Snippet snippet : snippets) {
			// Sums successors over snippets of every order, not only the analyzer's order.
			sum += snippet.successors().size();
		}
		int order = getAnalysis().getOrder();
		count = Math.min(count, sum - order);
		
		while (count > 0) {
			int index = (int)(Math.random() * size);
			
			Snippet snippet = snippets[index];
			Set<String> successors = snippet.successors();
			
			String[] strings = successors.toArray(new String[successors.size()]);
			int location = (int)(Math.random() * successors.size());
			
			int startIndex = index;
			int startLocation = location;
			
			// Retries on a snippet of the wrong order, on one with no successors (location 0 is
			// not below length 0), or on a pair already taken.
			while (snippet.getElements().length != order || location >= strings.length ||
					!result.add(new Combination (snippet, strings[location]))) {
				do {
					location++;
					if (location >= strings.length) {
						location = 0;
						
						index++;
						if (index >= size) {
							index = 0;
						}
						
						snippet = snippets[index];
						successors = snippet.successors();
						strings = successors.toArray(new String[successors.size()]);
					}
					
					// Back at the starting pair means every position was visited, so the partial
					// result is returned.
					if (location == startLocation && index == startIndex) {
						return result;
					}
				} while (strings.length == 0 || snippet.getElements().length < order);
			}
			
			count--;
		}
		
		return result;
	}
	
	/**
	 * Creates a new synthesis list with the help of the current graph. The length defines
	 * the amount of snippets created (maximal).
	 * 
	 * @param length the length of the snippets
	 * @param randomstart should the first element be chosen randomly
	 * @param counter the abort possibility of the user.
	 */
	public void createSynthese (int length, boolean randomstart, Counter counter) {
		Snippet snippet = analysis.getFirst();
		
		if (randomstart) {
			snippet = graph.random();
		}
		
		// The root holds no elements, so one step is taken before collecting.
		if (snippet.getElements().length == 0) {
			snippet = graph.next(snippet);
		}
		
		int order = getAnalysis().getOrder();
		
		// The post-decrement runs the body length times: length 5 gives 5 steps.
		while (length-- > 0 && !counter.increment()) {
			// Shorter snippets near the start of the chain are stepped through but not recorded.
			if (snippet.getElements().length == order) {
				synthese.add(snippet);
			}
			snippet = graph.next(snippet);
		}
	}
	
	/**
	 * Returns the analysis of the animation. The analysis holds all
	 * combinations that have occurred in the source data.
	 * 
	 * @return the analysis
	 */
	public Analyzer getAnalysis () {
		return analysis;
	}
	
	/**
	 * Returns the graph of the animation. The graph/chain holds the
	 * data to predict the next letter/word. The nodes are snippets
	 * that may be chosen by the graphs logic.
	 * 
	 * @return the graph
	 */
	public Markov getGraph () {
		return graph;
	}
	
	/**
	 * Returns the current synthesis. The synthesis are composited out
	 * of snippets. The size of the snippets match the order of the analyzer. 
	 * 
	 * @return the synthesis
	 */
	public List<Snippet> getSynthese() {
		return synthese;
	}
}
