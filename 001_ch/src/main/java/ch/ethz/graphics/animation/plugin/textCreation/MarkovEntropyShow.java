/*
 * Builds a timed animation script that walks through a Markov entropy calculation. For a random
 * sample of snippets it lists each snippet's most likely successors with their probabilities, sums
 * -p log2 p into E_k, multiplies that by p_k and adds the product to a running entropy total. At
 * the end it swaps the running total for the entropy value reported by the analysis. `create`
 * drives everything by advancing the shared `current` time cursor as it appends actions. The
 * helper methods and the `Part` methods each return the time they used so the caller can add it to
 * the cursor.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.math.DoubleInsets;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.SetAreaTextAction;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.connection.ArrowCap;
import ch.ethz.graphics.animation.module.basic.connection.CombinedLine;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.container.MultiAnimatable;
import ch.ethz.graphics.animation.module.basic.primitives.Point;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.primitives.StyledRectangleText;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class MarkovEntropyShow {
    /**
     * Time cursor for the next action. `create` advances it and never resets it, so afterwards it
     * holds the end time of the whole script, and a second call to `create` would continue from
     * there.
     */
    private int current;
    /**
     * Length of one animation step. Highlight steps use duration / 3, which is integer division: a
     * duration of 10 gives 3.
     */
    private int duration;

    private AnimationElements elements;

    private RectangleText entropyName;
    private RectangleText entropy;
    private StyledRectangleText adding;
    private DoubleRectangle addingBounds;

    /**
     * Shared by every `Part`, because `Part` is an inner class. Only the first three successor
     * rows across all snippets show the "- p log p" hint.
     */
    private int showCountMinus = 3;
    /**
     * Only the first two snippets show the "+ P_k * E_k" hint before their product is added.
     */
    private int showCountNodePlus = 2;

    public MarkovEntropyShow(int current, int duration) {
	this.current = current;
	this.duration = duration;
    }

    public int getCurrent() {
	return current;
    }

    public int getDuration() {
	return duration;
    }

    /**
     * Stores `elements` before any `Part` is built, because the `Part` constructor and `count`
     * read it. `count` is passed on as the number of random snippets to show.
     */
    public AnimationList create(AnimationElements elements, String id, Language language, int count) {
	this.elements = elements;

	AnimationList list = new AnimationList();

	Collection<Snippet> snippets = elements.getRandomSnippets(count, true);

	entropyName = Values.createCountNameText();
	entropyName.setText(language.get(id, "plugin.animation.entropy"));
	entropy = Values.createCountNumberText("0");
	adding = Values.createStyledCountNameText("P[sub]k[/sub]*E[sub]k[/sub]", 20, 20);

	entropyName.setBounds(0.1, 0.05, 0.8, 0.04);
	entropy.setBounds(0.1, 0.09, 0.8, 0.04);
	adding.setBounds(0.1, 0.13, 0.2, 0.04);

	// Parking spot to the right of the P_k*E_k label, where each snippet's product waits before it
	// is folded into the total.
	addingBounds = new DoubleRectangle(0.3, 0.13, 0.6, 0.04);

	list.add(new FadeIn(entropyName, current, duration));
	list.add(new FadeIn(entropy, current, duration));
	list.add(new FadeIn(adding, current, duration));

	// The cursor moves past the fade-in, so the info text starts only once the labels are visible.
	current += duration;

	// These two texts are reused for every snippet: each iteration fades them in, moves them and
	// removes them again.
	RectangleText transfer = Values.createCountNumberText("");
	RectangleText result = Values.createCountNumberText("");
	// Read once. `entropy` stays in place until after the loop, so these bounds stay valid as the
	// target for every product.
	DoubleRectangle entropyBounds = entropy.getBounds();

	float entropyValue = 0;

	RectangleText info = Values.createInfoText(language.get(id, "plugin.animation.entropy.intermediate"));
	Connection infoConnection = new Connection(info, entropy, new LineNormal(), null, new ArrowCap(0.025));

	info.setBounds(0.1, 0.6, 0.8, 0.05);

	list.add(new FadeIn(info, current, duration));
	list.add(new FadeIn(infoConnection, current, duration));

	current += duration;

	list.add(elements.getStops().stop("markov", current));
	list.add(elements.getTexts().text("markov", current));

	list.add(new FadeOut(info, current, duration));
	list.add(new FadeOut(infoConnection, current, duration));

	current += duration;

	// Makes the two explanation overlays run only once, right after the first snippet has slid in.
	boolean first = true;
	for (Snippet snippet : snippets) {
	    // A max of 4 means at most three successor rows with values, plus a "..." entry when there
	    // are more than four successors.
	    Part part = new Part(snippet, 4);

	    current += part.appear(current, list);

	    if (first) {
		first = false;
		current += showBottomElementsInfo(list, id, language, part, current);
		current += showTopElementsInfo(list, id, language, part, current);
	    }

	    list.add(elements.getStops().stop("markov appear", current));
	    list.add(elements.getTexts().text("markovbegin", current));

	    current += part.count(current, list);

	    // `sumValue` (E_k) is final only after `part.count` has run, so it must be read after that
	    // call.
	    float nodeP = part.pNodeValue;
	    float nodeE = part.sumValue;

	    // The first two snippets get the hint and a pause before the product moves. Later snippets
	    // move the product straight away and pause at the same moment.
	    if (showCountNodePlus > 0) {
		showCountNodePlus--;
		StyledRectangleText plus = Values.createStyledInfoText("+ P[sub]k[/sub] * E[sub]k[/sub]", 100, 25);
		Connection connection = new Connection(plus, entropy, new LineNormal(), null, new ArrowCap(0.075));

		plus.setBounds(0.4, 0.4, 0.375, 0.1);

		list.add(new FadeIn(connection, current, duration));
		list.add(new FadeIn(plus, current, duration));

		current += duration;

		list.add(elements.getStops().stop("markov count node begin", current));
		list.add(elements.getTexts().text("markovnode", current));

		list.add(new FadeOut(connection, current, duration));
		list.add(new FadeOut(plus, current, duration));

		current += duration;

		list.add(new FadeIn(transfer, current, duration));

		list.add(new BoundableCopyAction(part.getPNode(), transfer, current));
		// The shown text is the float product. For example, p_k 0.25 and E_k 1.5 give "0.375".
		list.add(new SetAreaTextAction(transfer, String.valueOf(nodeP * nodeE), current));

		list.add(new ReboundTo(transfer, addingBounds, current, duration));

		current += duration;
	    } else {
		list.add(new FadeIn(transfer, current, duration));

		list.add(new BoundableCopyAction(part.getPNode(), transfer, current));
		list.add(new SetAreaTextAction(transfer, String.valueOf(nodeP * nodeE), current));

		list.add(new ReboundTo(transfer, addingBounds, current, duration));

		list.add(elements.getStops().stop("markov count node begin", current));
		list.add(elements.getTexts().text("markovnode", current));

		current += duration;
	    }

	    // The running total is a float. It is rebuilt from the products, not from the analysis
	    // value.
	    entropyValue += nodeP * nodeE;
	    String entropyString = String.valueOf(entropyValue);

	    list.add(new FadeIn(result, current, duration));

	    list.add(new SetAreaTextAction(result, entropyString, current));

	    // `result` takes `transfer`'s bounds, so both start at the parked product and travel
	    // together into the entropy field. Both are then removed and the entropy label takes the
	    // new total.
	    list.add(new BoundableCopyAction(transfer, result, current));

	    list.add(new ReboundTo(transfer, entropyBounds, current, duration));
	    list.add(new ReboundTo(result, entropyBounds, current, duration));

	    current += duration;

	    list.add(elements.getStops().stop("markov count node end", current));

	    list.add(new RemoveAction(result, current));
	    list.add(new RemoveAction(transfer, current));

	    list.add(new SetAreaTextAction(entropy, entropyString, current));

	    // Slides the part one more unit to the left and removes it once that slide ends.
	    current += part.disappear(current, list);
	}

	list.add(new FadeOut(adding, current, duration));

	// The reference value from the analysis, cast to float so that it prints like the running
	// total.
	RectangleText realEntropy = Values.createCountNumberText(String.valueOf((float) elements.getAnalysis()
		.getMarkovEntropy()));

	list.add(new FadeIn(realEntropy, current, duration));

	// Placing `realEntropy` exactly over `entropy` and moving both together lets `entropy` be
	// removed when the move ends, which leaves the analysis value in its place.
	list.add(new BoundableCopyAction(entropy, realEntropy, current));

	list.add(new ReboundTo(entropyName, 0.1, 0.46, 0.8, 0.04, current, duration));
	list.add(new ReboundTo(entropy, 0.1, 0.5, 0.8, 0.04, current, duration));
	list.add(new ReboundTo(realEntropy, 0.1, 0.5, 0.8, 0.04, current, duration));
	list.add(new ReboundTo(adding, 0.1, 0.54, 0.2, 0.04, current, duration));

	// Removal is timed for the end of the move, so the swap happens only after both texts have
	// arrived.
	list.add(new RemoveAction(entropy, current + duration));

	current += duration;

	list.add(elements.getStops().stop("markov count show", current));
	list.add(elements.getTexts().text("markovend", current));

	list.add(new FadeOut(realEntropy, current, duration));
	list.add(new FadeOut(entropyName, current, duration));

	current += duration;

	return list;
    }

    /**
     * Dims the upper area with a white rectangle at alpha 0.75 and points two labels at x 0.25 and
     * x 0.75 (y 0.5), where the previous elements and the successors sit once a part has slid in.
     * Returns the time used, which is two durations.
     */
    private int showBottomElementsInfo(AnimationList list, String id, Language language, Part part, int current) {
	int begin = current;

	RectangleText infoPrevious = Values.createInfoText(language.get(id, "plugin.animation.entropy.previous"),
		Values.Connect.SOUTH);
	RectangleText infoNext = Values.createInfoText(language.get(id, "plugin.animation.entropy.next"),
		Values.Connect.SOUTH);
	Point pointPrevious = new Point(0.25, 0.5);
	Point pointNext = new Point(0.75, 0.5);
	Connection infoPreviousConnection = new Connection(infoPrevious, pointPrevious, new LineNormal(), null,
		new ArrowCap(0.075));
	Connection infoNextConnection = new Connection(infoNext, pointNext, new LineNormal(), null, new ArrowCap(0.075));
	// Starts fully transparent and is added before its alpha is raised to 0.75, so the overlay
	// fades in instead of popping up.
	Rectangle empty = new Rectangle(Color.WHITE);

	empty.setAlpha(0);

	empty.setBounds(0.025, 0.075, 0.95, 0.4);

	infoPrevious.setBounds(0.05, 0.2, 0.7, 0.05);
	infoNext.setBounds(0.25, 0.3, 0.7, 0.05);

	list.add(new AddAction(empty, current));
	list.add(new AlphaChange(empty, 0f, 0.75f, current, duration));

	list.add(new FadeIn(infoPrevious, current, duration));
	list.add(new FadeIn(infoPreviousConnection, current, duration));
	list.add(new FadeIn(infoNext, current, duration));
	list.add(new FadeIn(infoNextConnection, current, duration));

	current += duration;

	list.add(elements.getStops().stop("markov explain", current));
	list.add(elements.getTexts().text("markovexplanationbottom", current));

	list.add(new FadeOut(empty, current, duration));
	list.add(new FadeOut(infoPrevious, current, duration));
	list.add(new FadeOut(infoPreviousConnection, current, duration));
	list.add(new FadeOut(infoNext, current, duration));
	list.add(new FadeOut(infoNextConnection, current, duration));

	current += duration;

	return current - begin;
    }

    /**
     * Same overlay pattern as the bottom explanation, but the rectangle sits lower and the arrows
     * point at this part's p_k and E_k values, so the part must already be on screen. Returns two
     * durations.
     */
    private int showTopElementsInfo(AnimationList list, String id, Language language, Part part, int current) {
	int begin = current;

	RectangleText infoP = Values.createInfoText(language.get(id, "plugin.animation.entropy.pk"),
		Values.Connect.NORTH);
	RectangleText infoE = Values.createInfoText(language.get(id, "plugin.animation.entropy.ek"),
		Values.Connect.NORTH);
	Connection infoPConnection = new Connection(infoP, part.pNode, new LineNormal(), null, new ArrowCap(0.025));
	Connection infoEConnection = new Connection(infoE, part.sum, new LineNormal(), null, new ArrowCap(0.025));
	Rectangle empty = new Rectangle(Color.WHITE);

	empty.setAlpha(0);

	empty.setBounds(0.025, 0.375, 0.95, 0.4);

	infoP.setBounds(0.05, 0.5, 0.7, 0.05);
	infoE.setBounds(0.25, 0.6, 0.7, 0.05);

	list.add(new AddAction(empty, current));
	list.add(new AlphaChange(empty, 0f, 0.75f, current, duration));

	list.add(new FadeIn(infoE, current, duration));
	list.add(new FadeIn(infoEConnection, current, duration));
	list.add(new FadeIn(infoP, current, duration));
	list.add(new FadeIn(infoPConnection, current, duration));

	current += duration;

	list.add(elements.getStops().stop("markov explain", current));
	list.add(elements.getTexts().text("markovexplanationtop", current));

	list.add(new FadeOut(empty, current, duration));
	list.add(new FadeOut(infoP, current, duration));
	list.add(new FadeOut(infoPConnection, current, duration));
	list.add(new FadeOut(infoE, current, duration));
	list.add(new FadeOut(infoEConnection, current, duration));

	current += duration;

	return current - begin;
    }

    /**
     * Visual pieces for one snippet, grouped in one `MultiAnimatable` so that a single add or
     * remove covers them all. Everything is laid out off screen at x 1.1 and above, and each slide
     * moves it one unit left.
     */
    private class Part {
	private RectangleText[] previous;

	private RectangleText sum;
	private RectangleText pNode;
	private StyledRectangleText sumPrepareName;
	private StyledRectangleText sumName;
	private StyledRectangleText pNodeName;

	private DoubleRectangle sumPrepareBounds;
	private DoubleRectangle sumBounds;

	private RectangleText[] ps;
	private RectangleText[] nexts;
	private RectangleText[] counts;

	private Connection[] connections;

	private float[] pValue;

	private float sumValue;
	private float pNodeValue;

	private Snippet snippet;

	private MultiAnimatable animatable;

	/**
	 * Reads `elements` from the outer instance, so `create` must have set it first.
	 */
	public Part(Snippet snippet, int max) {
	    int order = snippet.getOrder();

	    this.snippet = snippet;

	    animatable = new MultiAnimatable();

	    // Float division, because of the cast. For example, a self count of 3 with a combination
	    // count of 11 gives 3 / 12 = 0.25.
	    pNodeValue = (float) snippet.getSelfCount() / (elements.getAnalysis().getCombinationCount() + 1);
	    sumValue = 0;

	    previous = new RectangleText[order];

	    pNodeName = Values.createStyledCountNameText("p[sub]k[/sub]", 20, 20);
	    pNode = Values.createCountNumberText(String.valueOf(pNodeValue), Values.Connect.SOUTH);

	    animatable.add(new Animatable[] { pNodeName, pNode });

	    sumName = Values.createStyledCountNameText("E[sub]k[/sub]", 20, 20);
	    sum = Values.createCountNumberText("0", Values.Connect.SOUTH);

	    animatable.add(new Animatable[] { sumName, sum });

	    sumPrepareName = Values.createStyledCountNameText("-p log[sub]2[/sub] p", 20, 20);

	    animatable.add(new Animatable[] { sumPrepareName });

	    // Each previous element gets its own text and the selection colour, and is added to the
	    // group.
	    for (int i = 0; i < order; ++i) {
		previous[i] = Values.createDisplayText(snippet.getElements()[i]);

		animatable.add(new Animatable[] { previous[i] });

		previous[i].setColor(Values.PREVIOUS_ELEMENT_SELECT_COLOR);
	    }

	    Map<Snippet, Double> successors = snippet.getProbabilities();

	    List<Map.Entry<Snippet, Double>> map = new ArrayList<Map.Entry<Snippet, Double>>();

	    for (Map.Entry<Snippet, Double> successor : successors.entrySet()) {
		map.add(successor);
	    }

	    // Sorted by probability, highest first, so the rows kept when the list is cut are the most
	    // likely successors.
	    Collections.sort(map, new Comparator<Map.Entry<Snippet, Double>>() {
		public int compare(Map.Entry<Snippet, Double> o1, Map.Entry<Snippet, Double> o2) {
		    return Double.compare(o2.getValue(), o1.getValue());
		}
	    });

	    int size;

	    // With more than `max` successors, `ps`, `pValue` and `counts` hold max - 1 rows, while
	    // `nexts` and `connections` hold `max` so the last slot can be "...". For example, max 4
	    // with 6 successors gives 3 rows plus "...".
	    if (map.size() > max) {
		ps = new RectangleText[max - 1];
		pValue = new float[max - 1];
		nexts = new RectangleText[max];
		counts = new RectangleText[max - 1];
		connections = new Connection[max];

		size = max - 1;
	    } else {
		ps = new RectangleText[map.size()];
		pValue = new float[map.size()];
		nexts = new RectangleText[map.size()];
		counts = new RectangleText[map.size()];
		connections = new Connection[map.size()];

		size = map.size();
	    }

	    ArrowCap arrow = new ArrowCap(0.05);
	    LineNormal line = new LineNormal();

	    for (int i = 0; i < size; ++i) {
		ps[i] = Values.createCountNameText();
		ps[i].setText("p");
		pValue[i] = (float) map.get(i).getValue().doubleValue();
		counts[i] = Values.createCountNumberText(String.valueOf(pValue[i]));
		nexts[i] = Values.createDisplayText(map.get(i).getKey().getCurrent());

		// Every arrow starts at `previous[0]`, so drawing any successor requires a snippet order
		// of at least one.
		connections[i] = new Connection(previous[0], nexts[i], line, null, arrow);

		animatable.add(new Animatable[] { ps[i], counts[i], nexts[i], connections[i] });
	    }

	    if (map.size() > max) {
		nexts[size] = Values.createDisplayText("...");
		connections[size] = new Connection(previous[0], nexts[size], line, null, arrow);

		animatable.add(new Animatable[] { nexts[size], connections[size] });
	    }

	    pNodeName.setInsets(new DoubleInsets(0, 0.04, 0, 0));
	    pNodeName.setBounds(1.1, 0.2, 0.08, 0.04);
	    pNode.setBounds(1.18, 0.2, 0.62, 0.04);

	    sumName.setInsets(new DoubleInsets(0, 0.04, 0, 0));
	    sumName.setBounds(1.1, 0.24, 0.08, 0.04);
	    sum.setBounds(1.18, 0.24, 0.62, 0.04);

	    // A copy shifted one unit left: where `sum` will be after `appear` has slid the part in.
	    // Moving values toward it lines them up with the visible label.
	    sumBounds = new DoubleRectangle(sum.getBounds());
	    sumBounds.setX(sumBounds.getX() - 1);

	    sumPrepareName.setInsets(new DoubleInsets(0, 0.04, 0, 0));
	    sumPrepareName.setBounds(1.1, 0.28, 0.2, 0.04);

	    // Already given in on-screen coordinates, since it is used only after the part has slid
	    // in.
	    sumPrepareBounds = new DoubleRectangle(0.3, 0.28, 0.5, 0.04);

	    // Shorter lists are pushed down by 0.06 per missing entry. For example, max 4 with 2
	    // entries gives 0.4 + 0.12 = 0.52.
	    double ground = 0.4 + 0.06 * (max - nexts.length);

	    for (int i = 0, n = nexts.length; i < n; ++i) {
		// Rows are 0.12 apart: the successor name sits on the row, and its p label and value sit
		// 0.04 below it.
		nexts[i].setBounds(1.6, ground + i * 3 * 0.04, 0.3, 0.04);

		// The "..." entry has no probability row, so only indexes inside `ps` get one.
		if (i < ps.length) {
		    ps[i].setBounds(1.6, ground + 0.04 + i * 3 * 0.04, 0.04, 0.04);
		    counts[i].setBounds(1.6 + 0.04, ground + 0.04 + i * 3 * 0.04, 0.26, 0.04);
		}
	    }

	    for (int i = 0, n = previous.length; i < n; ++i) {
		// Stacks the previous elements around y 0.6 using integer n / 2. For order 3, indexes 0, 1
		// and 2 sit at 0.64, 0.6 and 0.56.
		previous[i].setBounds(1.1, 0.6 + (n / 2 - i) * 0.04, 0.3, 0.04);
	    }
	}

	public int appear(int time, AnimationList list) {
	    // Adds the whole group at once, then slides its pieces in over one duration.
	    list.add(new AddAction(animatable, time));

	    move(time, list);

	    return duration;
	}

	public int disappear(int time, AnimationList list) {
	    // Removal waits until the slide out has finished, so the pieces leave the screen visibly.
	    list.add(new RemoveAction(animatable, time + duration));

	    move(time, list);

	    return duration;
	}

	private void move(int time, AnimationList list) {
	    // Every piece moves one unit left over the same duration, so the group stays aligned.
	    for (RectangleText text : previous) {
		list.add(new DeltaMove(text, -1, 0, time, duration));
	    }

	    for (RectangleText text : ps) {
		list.add(new DeltaMove(text, -1, 0, time, duration));
	    }

	    for (RectangleText text : nexts) {
		list.add(new DeltaMove(text, -1, 0, time, duration));
	    }

	    for (RectangleText text : counts) {
		list.add(new DeltaMove(text, -1, 0, time, duration));
	    }

	    list.add(new DeltaMove(pNodeName, -1, 0, time, duration));
	    list.add(new DeltaMove(pNode, -1, 0, time, duration));

	    list.add(new DeltaMove(sumName, -1, 0, time, duration));
	    list.add(new DeltaMove(sum, -1, 0, time, duration));

	    list.add(new DeltaMove(sumPrepareName, -1, 0, time, duration));
	}

	/**
	 * Rows run one after another: each one starts at `time` plus the time the earlier rows used.
	 * The return value is the total.
	 */
	public int count(int time, AnimationList list) {
	    int sum = 0;

	    for (int i = 0, n = nexts.length; i < n; ++i) {
		sum += count(time + sum, i, list);
	    }

	    return sum;
	}

	public RectangleText getPNode() {
	    return pNode;
	}

	/**
	 * A row within `counts` moves its p value to the work area, turns it into -p log2 p and adds
	 * that to E_k. The trailing "..." row instead sets E_k from the snippet's own entropy. The
	 * return value is the time used.
	 */
	public int count(int time, int index, AnimationList list) {
	    if (index < counts.length) {
		int old = time;

		list.add(new ColorChange(nexts[index], Values.ELEMENT_COLOR, Values.CURRENT_ELEMENT_SELECT_COLOR, time,
			duration / 3));

		time += duration / 3;

		// The shared counter limits the connecting hint to the first three rows overall. Without
		// the hint, the pause comes straight after the highlight.
		if (showCountMinus > 0) {
		    --showCountMinus;

		    StyledRectangleText minus = Values.createStyledInfoText("- p log[sub]2[/sub] p", 100, 25);
		    minus.setSize(0.4, 0.1);
		    Connection connection = new Connection(nexts[index], sum, new CombinedLine(new LineNormal(), minus,
			    0.25), null, new ArrowCap(0.075));

		    list.add(new FadeIn(connection, time, duration));
		    list.add(new FadeIn(minus, time, duration));

		    time += duration;

		    list.add(elements.getStops().stop("markov count begin", time));
		    list.add(elements.getTexts().text("markovbegin", time));

		    list.add(new FadeOut(connection, time, duration));
		    list.add(new FadeOut(minus, time, duration));

		    time += duration;
		} else {
		    list.add(elements.getStops().stop("markov count begin", time));
		    list.add(elements.getTexts().text("markovbegin", time));
		}

		RectangleText transfer = Values.createCountNumberText(String.valueOf(pValue[index]));

		list.add(new BoundableCopyAction(counts[index], transfer, time));

		list.add(new AddAction(transfer, time));
		// The target is one row below the work area (y plus height), so the value lands under the
		// "-p log2 p" label.
		list.add(new ReboundTo(transfer, sumPrepareBounds.getX(), sumPrepareBounds.getY()
			+ sumPrepareBounds.getHeight(),
			sumPrepareBounds.getWidth(), sumPrepareBounds.getHeight(), time, duration));

		time += duration;

		// The abs turns the negative log term positive. For example, p 0.5 gives 0.5 * log(0.5) /
		// log(2) = -0.5, which becomes 0.5, and p 0.25 also gives 0.5.
		float pLogp = Math.abs((float) (pValue[index] * Math.log(pValue[index]) / Math.log(2)));
		String pLogpString = String.valueOf(pLogp);

		RectangleText result = Values.createCountNumberText(pLogpString);

		list.add(new FadeIn(result, time, duration));
		// The result starts on top of `transfer`, and both slide up into the work area together.
		list.add(new BoundableCopyAction(transfer, result, time));
		list.add(new ReboundTo(transfer, sumPrepareBounds, time, duration));
		list.add(new ReboundTo(result, sumPrepareBounds, time, duration));

		// Once they arrive, `transfer` takes the computed text and `result` is dropped, leaving a
		// single text that holds the term.
		list.add(new SetAreaTextAction(transfer, pLogpString, time + duration));
		list.add(new RemoveAction(result, time + duration));

		time += duration;

		sumValue += pLogp;

		String sumString = String.valueOf(sumValue);

		// `result` is reused to show the new E_k value, which travels alongside the term toward
		// `sum`.
		list.add(new SetAreaTextAction(result, sumString, time));

		list.add(new FadeIn(result, time, duration));

		list.add(new ReboundTo(transfer, sumBounds, time, duration));
		list.add(new ReboundTo(result, sumBounds, time, duration));

		list.add(new RemoveAction(result, time + duration));
		list.add(new RemoveAction(transfer, time + duration));

		// The `sum` label is updated only when the moving texts arrive and are removed, so the old
		// total shows until then.
		list.add(new SetAreaTextAction(sum, sumString, time + duration));

		list.add(elements.getStops().stop("markov count end", time + duration));

		time += duration;

		list.add(new ColorChange(nexts[index], Values.CURRENT_ELEMENT_SELECT_COLOR, Values.ELEMENT_COLOR, time,
			duration / 3));

		time += duration / 3;

		// Time used: duration / 3 to highlight, two durations if the hint ran, three durations of
		// moves, and duration / 3 to unhighlight.
		return time - old;
	    } else {
		list.add(new ColorChange(nexts[index], Values.ELEMENT_COLOR, Values.CURRENT_ELEMENT_SELECT_COLOR, time,
			duration / 3));

		time += duration / 3;

		// Instead of summing the rows that are not listed, E_k is set to the negated entropy
		// reported by the snippet.
		sumValue = -(float) snippet.getEntropy();

		String entropy = String.valueOf(sumValue);

		RectangleText result = Values.createCountNumberText(entropy);

		// The copy sits on `sum` and fades in, and the label switches to the new value after one
		// duration.
		list.add(new BoundableCopyAction(sum, result, time));

		list.add(new FadeIn(result, time, duration));
		list.add(new RemoveAction(result, time + duration));

		list.add(new SetAreaTextAction(sum, entropy, time + duration));

		list.add(elements.getStops().stop("markov count relic begin", time));
		list.add(elements.getTexts().text("markovrelic", time));

		list.add(new ColorChange(nexts[index], Values.CURRENT_ELEMENT_SELECT_COLOR, Values.ELEMENT_COLOR, time
			+ duration, duration / 3));

		// Covers the highlight, one duration and the unhighlight that starts at time + duration.
		// For example, a duration of 9 gives 3 + 9 + 3 = 15.
		return duration * 5 / 3;
	    }
	}
    }
}
