package ch.ethz.graphics.animation.plugin.textCreation;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.gui.text.Style;
import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.action.AddComponentAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.BoundAction;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.MoveBoundableTo;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.primitives.SimpleAnimatableComponent;
import ch.ethz.graphics.animation.module.context.Context;
import ch.ethz.graphics.animation.module.preparation.Preparation;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Builds the animation that writes synthesized text into a read-only styled document. The field
 * current is the time cursor: each phase starts at it and moves it forward, so the phases must run
 * in the order create calls them.
 */
public class SyntheseAnimator
{

	private int current;
	private int duration;
	private DefaultStyledDocument document;
	private JScrollPane scroll;
	private Style style;
	private AnimationElements elements;
	private int minDuration = 10;

	public SyntheseAnimator(int current, int duration)
	{
		this.current = current;
		this.duration = duration;
	}

	/**
	 * With show > 0, the first show full-order snippets are played as a tree graph above the text
	 * before the rest is appended; otherwise the whole text is appended progressively after an
	 * explanation stop.
	 */
	public AnimationList create(AnimationElements elements,
			Preparation preparation, Core core, int show, int full,
			boolean isWords, boolean isRandom, Counter counter, String original)
	{

		this.elements = elements;
		elements.createSynthese(full, isRandom, counter);

		// First, create the text (the empty "black box scrollpane" we will
		// write into.
		List<Snippet> snippets = elements.getSynthese();

		// Create an empty document
		JEditorPane editor = new JEditorPane();
		document = new DefaultStyledDocument();
		style = new Style();
		editor.setEditorKit(new StyledEditorKit());
		editor.setDocument(document);
		editor.setEditable(false);
		// Put an empty document inside a component that can be animated
		scroll = new JScrollPane(editor);
		SimpleAnimatableComponent component = new SimpleAnimatableComponent(
				scroll);

		// Create the animation that adds this component to the user interface
		AnimationList list = new AnimationList();
		list.add(new AddComponentAction(component, current));

		// The text area starts below the view and slides into the bottom quarter (y 0.75, height
		// 0.25), leaving the top three quarters for the graph.
		if (show > 0)
		{

			// Display empty text while drawing the graph
			list.add(new BoundAction(component, 0, 1, 1, 0.25, current));
			// Move text down to allow space to draw the graph
			list.add(new ReboundTo(component, 0, 0.75, 1, 0.25, current,
					duration));

			// Add elements to the graph
			int offset = animateGraph(show, isWords, snippets, list);

			// Return text area back to normal size
			list
					.add(new ReboundTo(component, 0, 0, 1, 1, current, duration));

			// Animate appended text
			current += duration;
			// animateGraph has already moved current past the graph, so the resize starts after
			// it, and adding duration lets the resize finish before appending. offset skips the
			// snippets whose text the graph already appended.
			list.add(animateAppend(snippets, offset, isWords));
		}
		else
		{
			// Stop and explain the synthese before writing the text
			list.add(elements.getStops().stop("synthese setup", current));
			list.add(elements.getTexts().text("synthese", current));

			// Use entire space of component for writing text
			list.add(new BoundAction(component, 0, 1, 1, 1, current));

			// Animate appended text
			list
					.add(new ReboundTo(component, 0, 0, 1, 1, current, duration));
			current += duration;
			list.add(animateAppend(snippets, 0, isWords));
		}

		// Display order text: "Done."
		list.add(elements.getTexts().text("done", current));

		// Display the synthesized text next to the original text, each with
		// a label box
		String id = core.getModuleID();
		Language language = core.getLanguageManager().getLanguage();
		// animateOriginal returns the length of its transitions, so current ends after the
		// side-by-side layout settles.
		current += animateOriginal(original, component, id, language, list,
				current);

		// End the animation
		list.add(new AnimationEnd(elements.getTextMode(), preparation, current));
		return list;
	}

	/**
	 * Plays the graph phase, leaves current at its end and returns the index of the first snippet
	 * it did not consume.
	 */
	private int animateGraph(int show, boolean isWords, List<Snippet> snippets,
			AnimationList list)
	{
		int index = 0;
		int order = elements.getAnalysis().getOrder();

		// Choose the layout for words or characters
		if (isWords)
		{
			graphElementSize = graphWordElementSize;
			graphCurrentLocation = graphWordCurrentLocation;
			graphElementLocation = graphWordElementLocation;
			moveAside = graphWordMoveAside;

			// For words the earlier boxes stack upwards by one element height each, so the current
			// row must sit at least order heights down; order 8 with height 0.05 moves y from
			// 0.375 to 0.4. This writes into the word layout field, so the raised value stays for
			// later calls.
			graphCurrentLocation.setY(Math.max(graphCurrentLocation.getY(),
					order * graphElementSize.getHeight()));
		}
		else
		{
			graphElementSize = graphCharElementSize;
			graphCurrentLocation = graphCharCurrentLocation;
			graphElementLocation = graphCharElementLocation;
			moveAside = graphCharMoveAside;
		}

		List<TreeSnippet> tree = new ArrayList<TreeSnippet>(show);

		// First, create the tree
		index = createTreeSnippets(tree, snippets, show);

		// Build or move the tree
		int time = current;
		// Negative here (chars 0.5 - 0.8 = -0.3, words -0.65): new successors start at element x
		// minus delta, one column further right, and slide in; dropped ones drift left by delta /
		// 2 while fading.
		double delta = graphCurrentLocation.getX() - graphElementLocation.getX();

		List<RectangleText> previouses = new ArrayList<RectangleText>();
		time = animateGraphSetUp(time, isWords, previouses, tree, list,
				moveAside);

		list.add(elements.getStops().stop("synthese setup", time));
		list.add(elements.getTexts().text("synthese", time));

		// Iterate nodes in tree. We start with the root note, and have a
		// previous connection in the tree
		int n = tree.size();
		// Node 0 was already shown by animateGraphSetUp, so each step starts from its predecessor
		// i - 1.
		for (int i = 1; i < n; i++)
		{
			TreeSnippet shown = tree.get(i);
			boolean hasPrevious = false;

			// Select current node
			list.add(new ColorChange(shown.getCurrent(),
					Values.ELEMENT_COLOR,
					Values.CURRENT_ELEMENT_SELECT_COLOR, time, duration));

			// Append the text
			list.add(new Append(time + duration, isWords, document, scroll,
					shown.getSnippet().getCurrent(), style));

			TreeSnippet previous = tree.get(i - 1);
			// A negative index means the chosen snippet is not among the predecessor's successors,
			// so there is no edge to darken and the node is faded in at the element column
			// instead.
			int previousIndex = previous.indexOf(shown.getSnippet());
			hasPrevious = previousIndex >= 0;

			// Darken connection with previous node (if previous node did not
			// exist, we do not produce the edge)
			if (hasPrevious)
			{
				list.add(new ColorChange(previous.getConnections()[previousIndex],
						Color.BLACK, Values.DARK_CURRENT_SELECT_COLOR, time,
						duration));
			}

			list.add(elements.getStops().stop("synthese select",
					time + duration));
			list.add(elements.getTexts().text("select", time + duration));

			time += duration;

			// Fade away nodes from previous branches in tree, keep the
			// selection, regardless if there is a connection.

			previous = tree.get(i - 1);
			previousIndex = previous.indexOf(shown.getSnippet());

			// Fade away nodes and edges of unused connections
			int m = previous.getNexts().length;
			for (int j = 0; j < m; j++)
			{
				// Unselected branches vanish in half a step; the chosen edge fades more slowly,
				// over two thirds.
				if (j != previousIndex)
				{
					list.add(new FadeOut(previous.getConnections()[j], time,
							duration / 2));
					list.add(new FadeOut(previous.getNexts()[j], time,
							duration / 2));
					list.add(new DeltaMove(previous.getNexts()[j],
							delta / 2.0, 0, time, duration / 2));
				}
				else
				{
					list.add(new FadeOut(previous.getConnections()[j], time,
							2 * duration / 3));
				}
			}

			// previouses holds every box shown so far, oldest first. Shifting the last order boxes
			// and fading the one at previousSize - order leaves exactly order boxes visible once
			// the current node is added.
			int previousSize = previouses.size();

			// Move the previous nodes aside and fade out the oldest one
			for (int j = 0; j < order; j++)
			{
				if (previousSize - j > 0)
				{
					list.add(new DeltaMove(previouses.get(previousSize - j - 1),
							moveAside.getWidth(), moveAside.getHeight(), time,
							duration));
				}
			}
			if (previousSize - order >= 0)
			{
				list.add(new FadeOut(previouses.get(previousSize - order), time,
						2 * duration / 3));
			}

			previouses.add(shown.getCurrent());

			// If there was no edge from the previous node, fade in the current
			// node at the element position
			if (!hasPrevious)
			{
				shown.getCurrent().setSize(graphElementSize.getWidth(),
						graphElementSize.getHeight());
				shown.getCurrent().setLocation(
						graphElementLocation.getX(),
						graphElementLocation.getY() - 0.5
								* graphElementSize.getHeight());
				list.add(new FadeIn(shown.getCurrent(), time, duration));
			}

			// Move current node into previous position
			list.add(new MoveBoundableTo(shown.getCurrent(),
					graphCurrentLocation.getX(), graphCurrentLocation.getY()
							- 0.5
							* graphElementSize.getHeight()
					, time, duration));
			list.add(new ColorChange(shown.getCurrent(),
					Values.CURRENT_ELEMENT_SELECT_COLOR,
					Values.PREVIOUS_ELEMENT_SELECT_COLOR, time, duration));

			// Fade in new nodes and connections
			int m1 = shown.getNexts().length;
			for (int j = 0; j < m1; j++)
			{
				// Visits indices from both ends inwards, so 4 successors come as 0, 3, 1, 2; each
				// index is still used exactly once.
				int k = j % 2 == 0 ? j / 2 : m1 - (j + 1) / 2;

				// Fade in edges and nodes
				list.add(new FadeIn(shown.getNexts()[k], time, duration));
				list.add(new FadeIn(shown.getConnections()[k], time, duration));

				// Compute node height
				double y = graphElementY(k, m1);

				// Set size and position (relative to the parent)
				shown.getNexts()[k].setSize(graphElementSize.getWidth(),
						graphElementSize.getHeight());
				shown.getNexts()[k].setLocation(graphElementLocation.getX()
						- delta, y);

				// Move nodes onward
				list.add(new MoveBoundableTo(shown.getNexts()[k],
						graphElementLocation.getX(), y, time, duration));
			}

			// Move on to the next position
			time += duration;

			// Stop after this step
			list.add(elements.getStops().stop("synthese done", time));
		}

		// After the last step the final node's successors and every remaining box are cleared, so
		// the graph area is empty when the text area grows back.
		int i = tree.size();
		if (i == 0)
		{
			current = time;
			return index;
		}
		TreeSnippet previous = tree.get(i - 1);

		// Fade away all remaining nodes and edges
		int m = previous.getNexts().length;
		for (int j = 0; j < m; j++)
		{
			list
					.add(new FadeOut(previous.getConnections()[j], time,
							duration / 2));
			list.add(new FadeOut(previous.getNexts()[j], time, duration / 2));
			list.add(new DeltaMove(previous.getNexts()[j], delta / 2.0, 0, time,
					duration / 2));
		}

		int previousSize = previouses.size();
		// Fade away last nodes
		for (int j = 0; j < order; j++)
		{
			if (previousSize - j > 0)
			{
				list.add(new DeltaMove(previouses.get(previousSize - j - 1),
						moveAside.getWidth(), moveAside.getHeight(), time,
						duration));
				list.add(new FadeOut(previouses
						.get(previousSize - j - 1), time, duration));
			}
		}

		current = time;
		return index;
	}

	private DoubleDimension graphCharElementSize = new DoubleDimension(0.05,
			0.05);
	private DoublePoint graphCharCurrentLocation = new DoublePoint(0.5, 0.375);
	private DoublePoint graphCharElementLocation = new DoublePoint(0.8, 0.375);
	private DoubleDimension graphCharMoveAside = new DoubleDimension(
			-graphCharElementSize.getWidth(), 0);

	private DoubleDimension graphWordElementSize = new DoubleDimension(0.3, 0.05);
	private DoublePoint graphWordCurrentLocation = new DoublePoint(0.025, 0.375);
	private DoublePoint graphWordElementLocation = new DoublePoint(0.675, 0.375);
	private DoubleDimension graphWordMoveAside = new DoubleDimension(0,
			-graphWordElementSize.getHeight());

	private DoubleDimension graphElementSize;
	private DoublePoint graphCurrentLocation;
	private DoublePoint graphElementLocation;
	private DoubleDimension moveAside;

	/**
	 * Top edge of successor index among length, spaced 2.5 element heights apart and centred on
	 * the element row. With length 2, height 0.05 and row 0.375 the tops are 0.2875 and 0.4125,
	 * the centres 0.3125 and 0.4375.
	 */
	private double graphElementY(int index, int length)
	{
		return graphElementLocation.getY()
				+ (-0.5 + 2.5 * (index + 0.5 - length / 2.0))
				* graphElementSize.getHeight();
	}

	/**
	 * Only snippets with exactly order elements count towards show and become tree nodes; shorter
	 * ones are consumed but skipped. A node hangs under the previous node's matching successor, or
	 * starts anew when none matches. The returned index is one past the last snippet consumed.
	 */
	private int createTreeSnippets(List<TreeSnippet> tree,
			List<Snippet> snippets, int show)
	{
		int order = elements.getAnalysis().getOrder();
		int index = 0;
		TreeSnippet last = null;
		for (; index < snippets.size() && show > 0; index++)
		{
			// Add snippets to the tree
			Snippet snippet = snippets.get(index);
			// Text of the following snippet, or null for the last one.
			String next = (index + 1 < snippets.size()) ? snippets.get(index + 1)
					.getCurrent()
					: null;

			// Skip as the first few (initial) snippets that do not describe a
			// state
			if (snippet.getElements().length == order)
			{
				show--;

				if (last == null)
				{
					// If the snippet is not in the tree, we create a node
					// without parent members
					last = new TreeSnippet(snippet, next);
				}
				else
				{
					// Otherwise, we seek the address of the snippet and create
					// a subnode there
					int nextIndex = last.indexOf(snippet);
					if (nextIndex < 0)
					{
						last = new TreeSnippet(snippet, next);
					}
					else
					{
						last = new TreeSnippet(last.getNexts()[nextIndex],
								snippet, next);
					}
				}

				tree.add(last);
			}
		}
		return index;
	}

	/**
	 * Shows the first node, its earlier elements as boxes and its successors, and returns the time
	 * after this step.
	 */
	private int animateGraphSetUp(int time, boolean isWords,
			List<RectangleText> previouses, List<TreeSnippet> tree,
			AnimationList list, DoubleDimension moveAside)
	{
		if (tree.size() == 0)
		{
			// There were no snippets of the desired order
			return time;
		}

		// Start by adding a few sample element (first element can be randomly
		// picked and will be the current element)
		// This is the only time where we do not create branch snippets (there
		// are no previous/previous snippets)

		// First create the texts for the previous orders
		Snippet first = tree.get(0).getSnippet();

		// Create a box which displays each previous element
		for (int i = first.getElements().length - 1; i >= 1; i--)
		{
			// Creat the box
			RectangleText text = Values.createDisplayText(first.getElements()[i]);
			text.setColor(Values.PREVIOUS_ELEMENT_SELECT_COLOR);

			// Save for later
			previouses.add(text);

			// Append to text
			list.add(new Append(time + duration, isWords, document, scroll,
					first.getElements()[i], style));
			list.add(new FadeIn(text, time, duration));
			text.setSize(graphElementSize.getWidth(),
					graphElementSize.getHeight());
			// Element i sits i moveAside steps from the current position, so higher indices lie
			// further back; they are added from the highest index down so previouses ends up
			// oldest first.
			text.setLocation(graphCurrentLocation.getX() + i * moveAside.getWidth(),
					graphCurrentLocation.getY() - 0.5
							* graphElementSize.getHeight() + i
							* moveAside.getHeight());
		}

		// Fade in the successors of the first node and their connections
		TreeSnippet firstTree = tree.get(0);

		int n = firstTree.getNexts().length;
		for (int i = 0; i < n; i++)
		{
			// Alternate between the front and the back of the successors
			int j = i % 2 == 0 ? i / 2 : n - (i + 1) / 2;

			// Make the edges and connection visible
			list
					.add(new FadeIn(firstTree.getConnections()[j], time,
							duration));
			list.add(new FadeIn(firstTree.getNexts()[j], time, duration));

			firstTree.getNexts()[j].setBounds(graphElementLocation.getX(),
					graphElementY(j, n), graphElementSize.getWidth(),
					graphElementSize.getHeight());
		}

		// Display the actual node
		list.add(new FadeIn(firstTree.getCurrent(), time, duration));
		firstTree.getCurrent().setBounds(
				graphCurrentLocation.getX(),
				graphCurrentLocation.getY() - 0.5
						* graphElementSize.getHeight(),
				graphElementSize.getWidth(), graphElementSize.getHeight());
		firstTree.getCurrent().setColor(Values.PREVIOUS_ELEMENT_SELECT_COLOR);
		// Together with the order - 1 element boxes this makes order boxes, the window the step
		// loop keeps.
		previouses.add(firstTree.getCurrent());

		// Append the current text to the text list
		list.add(new Append(time + duration, isWords, document, scroll,
				firstTree.getCurrent().getText(), style));

		// Update time
		time += duration;
		return time;
	}

	/**
	 * Appends the snippets from offset on. Only full-order snippets advance time; shorter ones
	 * land at the same instant, and snippets without elements are skipped.
	 */
	private AnimationList animateAppend(List<Snippet> snippets, int offset,
			boolean words)
	{
		AnimationList list = new AnimationList();
		int order = elements.getAnalysis().getOrder();

		double time = current;

		// Each full-order snippet takes a step of this duration, which
		// shrinks by 5% per step down to the minimal duration
		double duration = this.duration / 2;

		// Progressively append synthese text after graph
		int n = snippets.size();
		for (int i = offset; i < n; i++)
		{
			// Add snippet to text
			Snippet snippet = snippets.get(i);
			if (snippet.getElements().length > 0)
			{
				// Append text, skip invisible beginning of sequence
				String string = snippet.getCurrent();
				list.add(new Append((int) time, words, document, scroll, string,
						style));
				// Speed up when we reach a higher sequence lengths
				if (snippet.getElements().length == order)
				{
					// Steps start at half the duration and shrink by 5% down to minDuration; with
					// duration 100 the steps are 50, 47, 45, as each is truncated.
					time += (int) duration;
					if (duration > minDuration)
					{
						duration = Math.max(minDuration, 0.95 * duration);
					}
				}
			}
		}

		current = (int) time;
		return list;
	}

	/**
	 * Reversible append of one snippet's text at the action's time.
	 */
	private static class Append extends Action
	{
		private String string;
		private Style style;
		private DefaultStyledDocument document;
		private JScrollPane pane;
		private int offset;

		public Append(int time, boolean isWords,
				DefaultStyledDocument document, JScrollPane pane, String string,
				Style style)
		{
			super(time);
			this.document = document;
			this.pane = pane;
			this.string = string;
			this.style = style;
			if (isWords)
			{
				// The trailing space is part of string, so unfire removes it too.
				this.string = string + " ";
			}
		}

		protected void fire(Context context)
		{
			try
			{
				// Remembers where the text went so unfire can remove it; undoing is only exact
				// when actions are unfired in the reverse order of firing.
				offset = document.getLength();
				document.insertString(offset, string, style);
				JScrollBar bar = pane.getVerticalScrollBar();
				// Keeps the newest text in view.
				bar.setValue(bar.getMaximum());
			}
			catch (BadLocationException ex)
			{
				ex.printStackTrace();
			}
		}

		protected void unfire(Context context)
		{
			try
			{
				document.remove(offset, string.length());
			}
			catch (BadLocationException ex)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Slides the label boxes in from above the top edge and splits the view: synthesized text on
	 * the left half, original on the right, both below the 0.05 label strip. Returns the
	 * transition duration for the caller's time cursor.
	 */
	private int animateOriginal(String original, Boundable text, String id,
			Language language, AnimationList list, int time)
	{
		// Create the boxes which label the text components
		RectangleText syntheseText = Values.createDisplayText(language.get(id,
				"plugin.animation.synthesized"));
		syntheseText.setColor(new Color(255, 255, 200));
		RectangleText originalText = Values.createDisplayText(language.get(id,
				"plugin.animation.original"));
		originalText.setColor(new Color(200, 200, 255));

		list.add(new FadeIn(syntheseText, time, duration));
		list.add(new FadeIn(originalText, time, duration));

		syntheseText.setBounds(0, -0.05, 0.5, 0.05);
		originalText.setBounds(0.5, -0.05, 0.5, 0.05);

		list.add(new ReboundTo(syntheseText, 0, 0, 0.5, 0.05, time, duration));
		list.add(new ReboundTo(originalText, 0.5, 0, 0.5, 0.05, time, duration));

		// Display original text next to synthesized text
		JEditorPane editor = new JEditorPane();
		editor.setEditable(false);
		editor.setEditorKit(new StyledEditorKit());
		DefaultStyledDocument document = new DefaultStyledDocument();
		Style style = new Style();
		StyleConstants.setForeground(style, new Color(0, 0, 50));
		try
		{
			document.insertString(0, original, style);
		}
		catch (BadLocationException e)
		{
			e.printStackTrace();
		}
		editor.setDocument(document);
		SimpleAnimatableComponent editorComponent = new SimpleAnimatableComponent(
				new JScrollPane(editor), 0.5, 1.0, 0.5, 1.0);

		list.add(new AddComponentAction(editorComponent, time));

		list.add(new ReboundTo(text, 0, 0.05, 0.5, 0.95, time, duration));
		list.add(new ReboundTo(editorComponent, 0.5, 0.05, 0.5, 0.95, time,
				duration));
		return duration;
	}
}
