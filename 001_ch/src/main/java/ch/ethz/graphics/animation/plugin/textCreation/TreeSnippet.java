/*
 * Builds the display boxes and labelled arrows for one node of a tree: a box for the snippet's own
 * text and one box for each successor shown. The constructor sorts the successor probabilities
 * from high to low and keeps at most five. It makes sure a requested successor text is among them,
 * and adds a "..." box when some successors were left out. Each arrow runs from the current box to
 * a successor box. The getters return the arrays built once in the constructor.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.connection.ArrowCap;
import ch.ethz.graphics.animation.module.basic.connection.CombinedLine;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class TreeSnippet {

	
	private RectangleText current;
	private Snippet snippet;
	private Connection[] connections;
	/**
	 * Successor boxes in display order; one longer than snippets when the trailing "..." box
	 * exists.
	 */
	private RectangleText[] nexts;
	/**
	 * Snippets behind the first size boxes of nexts; indexOf searches these.
	 */
	private Snippet[] snippets;

	
	public TreeSnippet(Snippet snippet, String next) {
		this(null, snippet, next);
	}
	
	@SuppressWarnings("unchecked")
	public TreeSnippet(RectangleText current, Snippet snippet, String next) {
		this.snippet = snippet;
		if (current == null) {
			current = Values.createDisplayText(snippet.getCurrent()); 
		}
		this.current = current;
		Map<Snippet, Double> successors = snippet.getProbabilities();
		List<Map.Entry<Snippet, Double>> sorted = new ArrayList<Map.Entry<Snippet,Double>>();
		for (Map.Entry<Snippet, Double> successor : successors.entrySet()) {
			sorted.add(successor);
		}
		// Sorts from highest to lowest probability, so the first five entries are the most likely
		// successors; Collections.sort is stable, so ties keep map iteration order.
		Collections.sort(sorted, new Comparator<Map.Entry<Snippet, Double>>() {
			public int compare(Map.Entry<Snippet, Double> o1,
					Map.Entry<Snippet, Double> o2) {
				return Double.compare(o2.getValue(), o1.getValue());
			}
		});
		
		// E.g. 8 successors give size 5 and more true; 3 successors give size 3 and more false.
		int size = Math.min(5, successors.size());
		boolean more = successors.size() > size;
		List<Map.Entry<Snippet, Double>> selection = new ArrayList<Map.Entry<Snippet,Double>>();
		boolean found = false;
		for (int i = 0; i < size; ++i) {
			Map.Entry<Snippet, Double> entry = sorted.get(i);
			found = found || entry.getKey().getCurrent().equals(next);
			selection.add(entry);
		}

		// make sure the requested successor is shown, replacing the least probable one
		if (!found && next != null) {
			for (int i = size, end = sorted.size(); i < end; ++i) {
				Map.Entry<Snippet, Double> entry = sorted.get(i);
				if (entry.getKey().getCurrent().equals(next)) {
					// Replaces the lowest-ranked kept entry, e.g. if next ranks seventh of eight
					// it takes index 4; if no successor matches next, the selection is unchanged.
					selection.set(size-1, entry);
					break;
				}
			}
		}
			
		
		// The extra slot holds the "..." box, which stands for no single snippet, so snippets gets
		// no slot for it.
		connections = new Connection[more ? size+1 : size];
		nexts = new RectangleText[more ? size+1 : size];
		snippets = new Snippet[size];
		
		
		for (int i = 0; i < size; ++i) {
			Map.Entry<Snippet, Double> entry = selection.get(i);
			snippets[i] = entry.getKey();
			nexts[i] = Values.createDisplayText(entry.getKey().getCurrent());
			connections[i] = createConnection(this.current, nexts[i], entry.getValue());			
		}
		
		if (more) {
			nexts[size] = Values.createDisplayText("...");
			// A negative value makes createConnection draw a plain line with no percentage.
			connections[size] = createConnection(this.current, nexts[size], -1);
		}
	}
	
	/**
	 * For value >= 0 the line carries a percentage rounded half up, e.g. 0.347 gives 34.7 + 0.5 =
	 * 35.2, truncated to "35%".
	 */
	protected Connection createConnection(Connectable current, Connectable next, double value) {
		Connection connection = new Connection();
		connection.setLeftConnect(current);
		connection.setRightConnect(next);
		connection.setRightCap(new ArrowCap(0.05));
		if (value >= 0) {
			CombinedLine<?, RectangleText> line = new CombinedLine(new LineNormal(), Values.createCountNumberText((int)(value*100+0.5)+"%"));
			line.getObject().setSize(0.1, 0.05);
			connection.setLine(line);
		} else {
			connection.setLine(new LineNormal());
		}
		return connection;
	}

	public Snippet getSnippet() {
		return snippet;
	}
	
	public Connection[] getConnections() {
		return connections;
	}
	
	public RectangleText getCurrent() {
		return current;
	}
	
	public RectangleText[] getNexts() {
		return nexts;
	}

	/**
	 * Compares by identity, so only the exact Snippet objects from the successor map match;
	 * returns -1 otherwise.
	 */
	public int indexOf(Snippet snippet) {
		for (int i = 0; i < snippets.length; ++i) {
			if (snippets[i] == snippet) {
				return i;
			}
		}
		return -1;
	}
	
}
