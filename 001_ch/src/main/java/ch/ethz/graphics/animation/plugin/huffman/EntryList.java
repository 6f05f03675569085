/*
 * Builds a Huffman-coding animation from arrays of symbols and probabilities. toAnimation sorts
 * the pairs ascending and lays each pair out as an entry with a title, a background and a one-leaf
 * tree. It then repeatedly pulls the two leftmost entries down, merges them under a new inner node
 * and reinserts the result in value order, until one entry is left. Next it walks that tree's
 * leaves to fill a code table, then centers the table with a probability column. Each animate
 * method schedules actions from the shared time cursor current and returns its length, which
 * toAnimation adds to current.
 */
package ch.ethz.graphics.animation.plugin.huffman;

import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoubleInsets;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.action.ConnectionPositionSnapshot;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.ToBack;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.MoveBoundableTo;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.container.MultiBoundable;
import ch.ethz.graphics.animation.module.basic.management.BoundedTable;
import ch.ethz.graphics.animation.module.basic.management.ConnectedTree;
import ch.ethz.graphics.animation.module.basic.management.ConnectedTreeManagement;
import ch.ethz.graphics.animation.module.basic.management.DefaultConnectedTreePath;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.Oval;
import ch.ethz.graphics.animation.module.basic.primitives.Primitive;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalStop;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalText;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The set of list entries, each containing a title primitive and a tree.
 * Each tree can merge with another one, according to Huffman code rules.
 * Additionally, the set manages code animation.
 */
public class EntryList {

    /**
     * The list of entries.
     */
    private List<Entry> entries = new ArrayList<Entry>();
    
    /**
     * The new merged entry.
     */
    private Entry entry;

    /**
     * The tree manegment for the whole animation.
     */
    private ConnectedTreeManagement<Primitive> management;

    /**
     * The main animation.
     */
    private AnimationList animation = new AnimationList();
    
    /**
     * The code table.
     */
    private BoundedTable<Boundable> table;

    /**
     * The relative boundary of the whole one-dimensional thing.
     */
    private DoubleInsets border = new DoubleInsets(0.05, 0.05, 0.05, 0.05);

    /**
     * The relative height of a title.
     */
    private double titleHeight = 0.04;

    /**
     * The current position in the base animation.
     */
    private int current = 0;
    
    /**
     * The duration of most animations.
     */
    private int duration = 750;

    //------------- Tree node object section -------------
    
    /**
     * The insets around a tree node.
     */
    private DoubleInsets nodeInsets = new DoubleInsets(0.025, 0, 0.05, 0);

    /**
     * The width of a (inner) tree node.
     */
    private double nodeWidth = 0.025;

    /**
     * The height of a (inner) tree node.
     */
    private double nodeHeight = 0.025;

    /**
     * The insets around a leaf.
     */
    private DoubleInsets leafInsets = new DoubleInsets(0.025, 0.025, 0.025, 0.025);

    /**
     * The width of a leaf.
     */
    double leafWidth = 0.05;

    /**
     * The height of a leaf.
     */
    double leafHeight = 0.05;

    /**
     * The color of the background of the entries.
     */
    private Color backgroundColor = new Color(255, 255, 200);
    
    /**
     * The width for an axis box for the code.
     */
    private double codeWidth = 0.035;
    
    /**
     * The height for an axis box for the code.
     */
    private double codeHeight = 0.05;
    
    //------------- Conditional helper section -------------
    
    /**
     * The conditional stops used in the animation.
     */
    private ConditionalStop stops;
    
    /**
     * The conditional text used in the animation.
     */
    private ConditionalText texts;
    
    /**
     * @param preparation the preparation
     * @param progress the progress
     * @param core the core
     * @param values array of values
     * @param probabilities array of probabilities
     * @param conditional set to true if the animation should halt at the conditional stops
     * @return the animation, or null if interrupted
     */
    @SuppressWarnings("unchecked")
    public AnimationList toAnimation(Preparation preparation, Progress progress, Core core, char[] values, int[] probabilities, boolean conditional) {
        // Sorts both caller arrays in place, so values stays aligned with the now ascending
        // probabilities; animateCenterTable later looks symbols up in these same reordered arrays.
        sort(values, probabilities);
        
        // A fresh list per call; init and the animate methods append to this field, and it joins
        // the result only at the very end.
        animation = new AnimationList();

        // -- Conditional text and stops
        BBTextMode mode = new BBTextMode(core.getApplet());
        // texts and stops are fields because every animate method adds its text and stop markers
        // by name through them.
        texts = new ConditionalText(mode);
        stops = new ConditionalStop();
        // The names registered here are the same strings later passed to stops.stop(...) in the
        // animate methods; without conditional none are registered.
        if (conditional) {
            stops.allow("movein", 1);
            stops.allow("merge", 2);
            stops.allow("moveout", 1);
            stops.allow("treemerge", 2);
            stops.allow("table", 1);
            stops.allow("table begin", 2);
            stops.allow("table end", 1);
        }
                
        // The text mode is compiled before any text is added; the same mode object also goes to
        // ConditionalText and to AnimationEnd.
        animation.add(new CompileTextMode(mode));
        // Text chapters are taken from the core cache, keyed by the module ID and "text" followed
        // by the current language's name.
        texts.add(core.getCache().chapters(core.getModuleID(), "text" + core.getLanguageManager().getLanguage().getName()));
        // --
        
        management = new ConnectedTreeManagement<Primitive>(duration);
        // management and table must exist before init, because the trees built there receive
        // management and the table phase fills table.
        table = new BoundedTable<Boundable>(duration);
        
        // size counts finished steps for progress: one per merge and one more when the table is
        // complete.
        int size = 1;
        // Resets the time cursor; every scheduled action time in this run is measured from here.
        current = 0;
        // values and probabilities must have equal length, since init reads both with the same
        // index.
        init(values, probabilities);
        
        // -- Animation for each calculation
        {      
            animation.add(texts.compile("start"));
             
            do {
                // With n symbols the merge branch runs n-1 times, because each pass replaces two
                // entries by one. A single symbol goes straight to the table, and an empty values
                // array makes entries.get(0) throw IndexOutOfBoundsException.
                if (entries.size() <= 1) {
                    // -- No more element merges - this activates the table
                    
                    // -- move tree to right position
                    Entry entry = entries.get(0);
                    ConnectedHuffmanTree tree = entry.getTree();
                    // Switching the anchor to the root's center makes the setLocation below
                    // position the root node rather than the tree's corner.
                    tree.setAnchor(ConnectedTree.Anchor.CENTER_OF_ROOT, current);
                    // x is the middle of the area inside the borders. y lies below the title row
                    // by half an inner node box, which is 0.025 + 0.025 + 0.05 = 0.1 with the
                    // defaults. That gives x = 0.5 and y = 0.05 + 0.04 + 0.05 = 0.14.
                    tree.setLocation(border.getLeft() + (1 - border.getLeft() - border.getRight()) / 2, border.getTop() + titleHeight + (nodeHeight + nodeInsets.getTop() + nodeInsets.getBottom()) / 2, current);
                    
                    // -- and fade out title and text box
                    animation.add(new RemoveAction(entry.getBackground(), current + duration));
                    // The fades run from current over one duration, and the removals are scheduled
                    // at their end, so title and background disappear only once they are fully
                    // transparent.
                    animation.add(new RemoveAction(entry.getTitle(), current + duration));
                    animation.add(new AlphaChange(entry.getBackground(), 1, 0, current, duration));
                    animation.add(new AlphaChange(entry.getTitle(), 1, 0, current, duration));
                    // Advances past the fade so the table text and stop come after it.
                    current += duration;
                    
                    animation.add(texts.text("table", current));
                    animation.add(stops.stop("table", current));
                     
                    // -- list the leaves in descending text order
                    List<BinaryTreeNode<Primitive>> nodes = entry.getHuffmanTree().listLeafs();
                    // Sorting is descending by text, so the iteration below starts with the
                    // largest symbol and gives it the last row. With leaves a, b and c, c goes to
                    // row 2, b to row 1 and a to row 0, and list ends as [a, b, c], matching rows
                    // 0 to 2.
                    Collections.sort(nodes, new Comparator<BinaryTreeNode<Primitive>>() {
                        public int compare(BinaryTreeNode<Primitive> o1, BinaryTreeNode<Primitive> o2) {
                            return o2.getText().compareTo(o1.getText());
                        }
                    });
                    // Must run before the loop, because it sets the column widths and row heights
                    // whose cells animateRemove fills.
                    initTable(nodes);
                     
                    // code is the row index, counting down from the last row; list collects
                    // symbols at its front, so its order ends up matching row order.
                    int code = nodes.size() - 1;
                    List<Character> list = new ArrayList<Character>();
                    Iterator<BinaryTreeNode<Primitive>> iterator = nodes.iterator();
                    do {
                        // An exhausted iterator is the normal exit; an interrupt, checked after
                        // each leaf, leaves through the return null below instead.
                        if (!iterator.hasNext()) {
                            // -- and finish by moving the table into the middle
                            progress.setValue(size++);
                            
                            // Centers the table and adds the probability column; list supplies the
                            // symbol for each row in order.
                            current += animateCenterTable(list, values, probabilities);
          
                            animation.add(texts.text("end", current));
                            // The end action is scheduled at the final time cursor, together with
                            // the "end" text.
                            animation.add(new AnimationEnd(mode, preparation, current)); 
                  
                            // The tree management's animation comes first in the result, followed
                            // by the main list and then the table's animation.
                            AnimationList result = management.toAnimation(preparation, progress);
                            
                            // -- add general animation
                            result.add(animation);
                            result.add(table.toAnimation(preparation, progress));
                            return result;
                        }
                        // Each leaf takes four durations, and the next leaf starts after it
                        // because current advances by the returned length.
                        BinaryTreeNode<Primitive> node = iterator.next();
                        
                        current += animateRemove(tree, node, code--);
                        // Leaf texts are the single characters written by init, so charAt(0)
                        // recovers the symbol.
                        list.add(0, node.getText().charAt(0));
                    } while(!progress.isInterrupted());
                    // Reached only when progress reports an interrupt during the table phase.
                    return null;
                } else {
                    // -- move in
                    current += animateMoveIn();
                    
                    // -- merging trees
                    current += animateMerge();
                    
                    // -- move out
                    current += animateMoveOut();
                    
                    // One progress step per merge; each merge takes six durations, two each for
                    // moving in, merging and moving out.
                    progress.setValue(size++);
                }
            } while(!progress.isInterrupted());
            // Returned when an interrupt is seen between merges.
            return null;
        }
    }
    
    /**
     * Sort the values and probabilities into increasing order
     * @param values array of values
     * @param probabilities array of probabilities
     */
    private void sort(char[] values, int[] probabilities) {
        // The copies keep the original pairing while probabilities is sorted in place and values
        // is rewritten to follow it. For each sorted probability, the first unused copy with that
        // value supplies the symbol. Example: values [x, y, z] with probabilities [30, 10, 30]
        // become [y, x, z] with [10, 30, 30].
        int probs[] = new int[probabilities.length];
        char syms[] = new char[values.length];
        
        System.arraycopy(values, 0, syms, 0, values.length);
        System.arraycopy(probabilities, 0, probs, 0, probabilities.length);
        Arrays.sort(probabilities);
        
        for(int i = 0, n = probabilities.length ; i < n ; i++) {
            int value = probabilities[i];
            for(int j = 0, m = probs.length ; j < m ; j++)
                if (probs[j] == value) {
                    values[i] = syms[j];
                    // Marks this copy as used, so a later equal probability picks the next
                    // matching symbol; ties therefore keep their original order.
                    probs[j] = -1;
                    break;
                }
        }
    }
    
    /**
     * Compiles the initialisation of the animation
     * @param values array of values
     * @param probabilities array of probabilities
     */
    private void init(char[] values, int[] probabilities) {
        // Entries are placed left to right from the left border, each as wide as a leaf box plus
        // its insets. With the defaults every entry is 0.1 by 0.1, so the third one starts at x =
        // 0.25.
        double x = border.getLeft();
        double y = border.getTop();
        
        for(int i = 0, n = values.length ; i < n ; i++) {
            char value = values[i];
            int probability = probabilities[i];
            // The title shows the probability and the leaf shows the symbol; the BinaryTreeNode
            // built below keeps the symbol as its text, which the table phase reads back.
            RectangleText title = createTitle(String.valueOf(probability));
            RectangleText element = createLeaf(String.valueOf(value));
            Rectangle background = createBackground();
            // The TOP_LEFT_EDGE anchor makes the setLocation below put the tree's top-left corner
            // on the background's top-left corner.
            ConnectedHuffmanTree tree = new ConnectedHuffmanTree(this, ConnectedTree.Orientation.ROOT_TOP, ConnectedTree.Anchor.TOP_LEFT_EDGE, management);
            
            DoubleDimension size = new DoubleDimension(leafWidth + leafInsets.getLeft() + leafInsets.getRight(),
                                                         leafHeight + leafInsets.getTop() + leafInsets.getBottom());

            tree.compileAdd(new DefaultConnectedTreePath<Primitive>(), element, leafInsets, leafWidth, leafHeight);
            title.setBounds(x, y, size.getWidth(), titleHeight);
            // Without a time argument this is the starting placement; the timed overload used
            // elsewhere schedules a move at a given point.
            tree.setLocation(x, y + titleHeight);
            background.setBounds(x, y + titleHeight, size.getWidth(), size.getHeight());
            
            // Each primitive is compiled into the animation once here; later actions only move,
            // fade or remove it.
            animation.add(new CompileAdd(background));
            animation.add(new CompileAdd(title));
            animation.add(new CompileAdd(element));
            
            // The Entry keeps the integer probability, used for ordering and for merge sums, and
            // the size, used by every layout step.
            entries.add(new Entry(probabilities[i], title, background, tree, new BinaryTreeNode<Primitive>(element, String.valueOf(value)), size));
            
            x += size.getWidth();
        }
    }

    /*
     * Sorting out the first two items.
     */
    private int animateMoveIn() {
        // Two phases of one duration each. First, entries 0 and 1 drop side by side to the
        // bottom-left, top-aligned at 1 - bottom - the taller height. Then they slide to the
        // center while the remaining entries close the gap in the top row.
        Entry entry0 = entries.get(0); 
        Entry entry1 = entries.get(1);
        
        double leftHeight = entry0.getSize().getHeight();
        double rightHeight = entry1.getSize().getHeight();
        double height = Math.max(leftHeight, rightHeight);
        double remaining = entry0.getSize().getWidth() + entry1.getSize().getWidth();
        int next = current;
        
        // -- move to the sides
        animation.add(new MoveBoundableTo(entry0.getTitle(), border.getLeft(), 1 - (border.getBottom() + height + titleHeight), current, duration));
        animation.add(new MoveBoundableTo(entry0.getBackground(), border.getLeft(), 1 - (border.getBottom() + height), current, duration));
        // Trees use the same y as their backgrounds, and titles sit one titleHeight above. With
        // two leaf entries height is 0.1, so their tops are at 0.85 and their titles at 0.81.
        entry0.getTree().setLocation(border.getLeft(), 1 - border.getBottom() - height, current);
        animation.add(new MoveBoundableTo(entry1.getTitle(), border.getLeft() + entry0.getSize().getWidth(), 1 - (border.getBottom() + height + titleHeight), current, duration));
        animation.add(new MoveBoundableTo(entry1.getBackground(), border.getLeft() + entry0.getSize().getWidth(), 1 - (border.getBottom() + height), current, duration));
        entry1.getTree().setLocation(border.getLeft() + entry0.getSize().getWidth(), 1 - (border.getBottom() + height), current);
        next += duration;
        
        // -- move to the center
        animation.add(new MoveBoundableTo(entry0.getTitle(), xOf(remaining), 1 - (border.getBottom() + height + titleHeight), next, duration));
        animation.add(new MoveBoundableTo(entry0.getBackground(), xOf(remaining), 1 - (border.getBottom() + height), next, duration));
        entry0.getTree().setLocation(xOf(remaining), 1 - (border.getBottom() + height), next);
        animation.add(new MoveBoundableTo(entry1.getTitle(), xOf(remaining) + entry0.getSize().getWidth(), 1 - (border.getBottom() + height + titleHeight), next, duration));
        animation.add(new MoveBoundableTo(entry1.getBackground(), xOf(remaining) + entry0.getSize().getWidth(), 1 - (border.getBottom() + height), next, duration));
        entry1.getTree().setLocation(xOf(remaining) + entry0.getSize().getWidth(), 1 - (border.getBottom() + height), next);
        
        // -- finish the rest
        double x = border.getLeft();
        // Entries from index 2 on are packed again from the left border in the top row, filling
        // the space the pair left.
        for(int i = 2, n = entries.size() ; i < n ; i++) {
            Entry entry = entries.get(i);
            animation.add(new MoveBoundableTo(entry.getTitle(), x, border.getTop(), next, duration));
            animation.add(new MoveBoundableTo(entry.getBackground(), x, border.getTop() + titleHeight, next, duration));
            
            entry.getTree().setLocation(x, border.getTop() + titleHeight, next);
            
            x += entry.getSize().getWidth();
        }
        
        // -- marker for text generation
        animation.add(texts.text("movein", current + duration));
        animation.add(stops.stop("movein", current + duration));
        
        // next - current is one duration, so this returns 2 * duration.
        return next - current + duration;
    }
    
    /*
     * Adding and animation the addition of the first two items.
     */
    private int animateMerge() {      
        // -- the easy part: get the two entries and calculate the height/width stuff
        Entry a = entries.get(0); 
        // a and b are the two smallest entries because entries stays sorted. The shared area grows
        // upward by one inner node box, so two leaves with height 0.1 give targetHeight 0.2.
        Entry b = entries.get(1);
        
        double aHeight = a.getSize().getHeight();
        double bHeight = b.getSize().getHeight();
        double height = Math.max(aHeight, bHeight);
        double remaining = a.getSize().getWidth() + b.getSize().getWidth();
        double targetHeight = height + nodeHeight + nodeInsets.getTop() + nodeInsets.getBottom();      
        double x = xOf(remaining);
        
        // -- prepare entry calculations
        RectangleText _entry = createTitle(a.getValue() + "+" + b.getValue() + "=" + (a.getValue() + b.getValue()));
        RectangleText _final = createTitle(String.valueOf(a.getValue() + b.getValue()));
        MultiBoundable<RectangleText> entry = new MultiBoundable<RectangleText>(_entry, _final);
        entry.setBounds(x, 1 - (border.getBottom() + targetHeight + 2 * titleHeight), remaining, titleHeight);
        
        // During the first duration the old titles rise to just above the grown area while the
        // equation fades in above them. In the second, the group slides down one row and the sum
        // fades in. At 2 * duration the equation and both old titles are removed, leaving _final
        // as the merged title.
        animation.add(new AddAction(_entry, current));
        animation.add(new AlphaChange(_entry, 0, 1, current, duration));
        animation.add(new RemoveAction(_entry, current + 2 * duration));
        animation.add(new RemoveAction(a.getTitle(), current + 2 * duration));
        animation.add(new RemoveAction(b.getTitle(), current + 2 * duration));
        
        animation.add(new AddAction(_final, current + duration));
        animation.add(new AlphaChange(_final, 0, 1, current + duration, duration));
        animation.add(new MoveBoundableTo(entry, x, 1 - (border.getBottom() + targetHeight + titleHeight), current + duration, duration));
        animation.add(new MoveBoundableTo(a.getTitle(), x, 1 - (border.getBottom() + targetHeight + titleHeight), current, duration));
        animation.add(new MoveBoundableTo(b.getTitle(), x + a.getSize().getWidth(), 1 - (border.getBottom() + targetHeight + titleHeight), current, duration));
        
        // -- create background and moving stuff in order, so that order them properly
        Rectangle background = createBackground();
        // The new background starts with the pair's combined bounds at the current height and
        // fades in. Then all three backgrounds grow upward to targetHeight over the same duration,
        // and the two old ones are removed when that ends.
        background.setBounds(xOf(remaining), 1 - height - border.getBottom(), remaining, height);
        
        animation.add(new AddAction(background, current));
        animation.add(new RemoveAction(a.getBackground(), current + duration));
        animation.add(new RemoveAction(b.getBackground(), current + duration));
        animation.add(new AlphaChange(background, 0, 1, current, duration));
        // The three ToBack actions are issued at the same time in this fixed order, so their
        // relative stacking follows that order.
        animation.add(new ToBack(background, current));
        animation.add(new ToBack(b.getBackground(), current));
        animation.add(new ToBack(a.getBackground(), current));
        
        animation.add(new ReboundTo(background, x, 1 - targetHeight - border.getBottom(), remaining, targetHeight, current, duration));
        animation.add(new ReboundTo(a.getBackground(), x, 1 - targetHeight - border.getBottom(), a.getSize().getWidth(), targetHeight, current, duration));
        animation.add(new ReboundTo(b.getBackground(), x + a.getSize().getWidth(), 1 - targetHeight - border.getBottom(), b.getSize().getWidth(), targetHeight, current, duration));
 
        // -- create the new node
        Oval node = createNode();
        
        animation.add(new AddAction(node, current + duration));
        animation.add(new AlphaChange(node, 0, 1, current + duration, duration));
        
        ConnectedHuffmanTree tree = new ConnectedHuffmanTree(this, ConnectedTree.Orientation.ROOT_TOP, ConnectedTree.Anchor.TOP_LEFT_EDGE, management);
        // At first the tree holds only the inner node, placed so its box is centered over the
        // border between a and b. At current + duration it moves to x, as a's and b's trees are
        // attached as children 0 and 1.
        tree.quickAdd(new DefaultConnectedTreePath<Primitive>(), node, nodeInsets, nodeWidth, nodeHeight, current + duration, false);
        tree.setLocation(x + a.getSize().getWidth() - (nodeInsets.getLeft() + nodeInsets.getRight() + nodeWidth) / 2, 1 - border.getBottom() - targetHeight);
        tree.setLocation(x, 1 - border.getBottom() - targetHeight, current + duration);
        // a, the smaller value, is attached as child 0 and b as child 1; animateRemove turns these
        // child indexes into the edge descriptions.
        tree.add(new DefaultConnectedTreePath<Primitive>(0), a.getTree(), current + duration);
        tree.add(new DefaultConnectedTreePath<Primitive>(1), b.getTree(), current + duration);
        
        // Index 1 is removed before index 0, because the other order would shift b to index 0 and
        // remove the third entry instead.
        entries.remove(1);
        entries.remove(0);
        // The merged entry is stored in the field for animateMoveOut. Its size is the summed width
        // and the grown height, and its Huffman node links a's and b's nodes as children.
        this.entry = new Entry(a.getValue() + b.getValue(), _final, background, tree, new BinaryTreeNode<Primitive>(node, a.getHuffmanTree(), b.getHuffmanTree()), new DoubleDimension(a.getSize().getWidth() + b.getSize().getWidth(), targetHeight));
      
        // -- generate text
        if (a.getHuffmanTree().isLeaf() && b.getHuffmanTree().isLeaf()) {
            animation.add(stops.stop("merge", current + duration));
            animation.add(texts.text("merge", current + duration));
        } else {
            animation.add(stops.stop("treemerge", current + duration));
            animation.add(texts.text("treemerge", current + duration));
        }
        
        // Both steps of the merge end at 2 * duration.
        return 2 * duration;
    }
    
    /*
     * Placing the new tree into the right position within the entry list.
     */
    private int animateMoveOut() {
        // Reads the merged entry set by animateMerge, so it must run after it. The loop stops at
        // the first entry with a larger value, so equal values stay ahead of the merged one.
        // Example: values [5, 7, 20] and a merged 12 give i = 2 and x = left border plus the
        // widths of 5 and 7.
        int value = entry.getValue();
        int i = 0;
        
        // -- find values
        double x = border.getLeft();
        
        double remaining = entry.getSize().getWidth();
        for(; i < entries.size() ; i++) {
            // This local entry shadows the field only inside the loop; after it, entry again means
            // the merged entry.
            Entry entry = entries.get(i);
            if (value < entry.getValue())
                break;
            x += entry.getSize().getWidth();
        }
        
        // right starts where the merged entry will end, so every following entry shifts right by
        // exactly the merged width.
        double right = x + remaining;
        
        // -- move breaking the gap
        for(int j = i, n = entries.size() ; j < n ; j++) {
            Entry entry = entries.get(j);
            animation.add(new MoveBoundableTo(entry.getTitle(), right, border.getTop(), current, duration));
            animation.add(new MoveBoundableTo(entry.getBackground(), right, border.getTop() + titleHeight, current, duration));
            
            entry.getTree().setLocation(right, border.getTop() + titleHeight, current);
            
            right += entry.getSize().getWidth();
        }
        
        // -- move the thing itself
        double y = 1 - border.getBottom() - entry.getSize().getHeight();
        
        animation.add(new MoveBoundableTo(entry.getTitle(), x, y - titleHeight, current, duration));
        animation.add(new MoveBoundableTo(entry.getBackground(), x, y, current, duration));
        entry.getTree().setLocation(x, y, current);
     
        
        animation.add(new MoveBoundableTo(entry.getTitle(), x, border.getTop(), current + duration, duration));
        animation.add(new MoveBoundableTo(entry.getBackground(), x, border.getTop() + titleHeight, current + duration, duration));
        entry.getTree().setLocation(x, border.getTop() + titleHeight, current + duration);
        
        // Inserting at i keeps entries sorted by value, which animateMoveIn and animateMerge rely
        // on to take the two smallest.
        entries.add(i, entry);
        // This clears the field, since the loop locals are out of scope here.
        entry = null;
        
        animation.add(texts.text("moveout", current + duration));
        animation.add(stops.stop("moveout", current + duration));
        
        return 2 * duration;
    }
    
    /*
     * The table settings are now linked to the whole tree.
     */
    private void initTable(List<BinaryTreeNode<Primitive>> nodes) {
        // rows is the largest leaf depth and counts description columns, not table rows. Columns 0
        // and 1 hold the leaf copy and its code, and the rest, nodeWidth wide each, receive the
        // per-edge descriptions.
        int rows = 0;
        for(BinaryTreeNode<Primitive> node : nodes)
            rows = Math.max(rows, node.getDepth());
        
        double[] widths = new double[rows + 2];
        // There is one row per leaf, each getTableHeight, that is leafHeight, tall.
        double[] heights = new double[nodes.size()];
        
        Arrays.fill(widths, nodeWidth);
        widths[0] = getTableLeftWidth();
        widths[1] = getTableRightWidth();
        
        Arrays.fill(heights, getTableHeight());
        
        table.setWidths(widths);
        table.setHeights(heights);
        // The table sits at the bottom-left, raised by one leaf height per row: four leaves put
        // its top at 1 - 0.05 - 0.2 = 0.75.
        table.setLocation(border.getLeft(), 1 - border.getBottom() - nodes.size() * leafHeight);
    }
    
    /*
     * Animate the removal of a node and adding of the code table entry.
     */
    private int animateRemove(ConnectedHuffmanTree tree, BinaryTreeNode<Primitive> node, int row) {
        // Four phases of one duration each. First, the leaf's root path turns red. Second, a copy
        // of the leaf enters column 0 and a red description for each edge enters its column.
        // Third, the tree turns black, the code appears in column 1, and the leaf leaves the tree
        // and fades. Fourth, the code changes color and the descriptions fade and leave their
        // cells.
        BinaryTreeNode<Primitive> traverse = node;
        while(traverse.getParent() != null) {
            // Walks from the leaf upward, coloring the connection at each node's path, until it
            // reaches the root, which has no parent.
            tree.setConnectionColor(traverse.createPath(), Color.RED, current);
            traverse = traverse.getParent();
        }
        
        // -- create table leaf
        Primitive leaf = createLeaf(node.getText());
        animation.add(new AddAction(leaf, current + duration));
        // The table leaf takes the tree leaf's bounds through the copy action, then table.set
        // assigns it to column 0 of the row.
        animation.add(new BoundableCopyAction(node.getValue(), leaf, true, true, true, true, current + duration));
        
        table.set(leaf, row, 0, current + duration);
        
        // -- change edge descriptions
        traverse = node;
        // column starts at the leaf's depth and drops by one per step, so the edge next to the
        // leaf takes the rightmost description column and edges nearer the root go further left.
        int column = node.getDepth();
        while(traverse.getParent() != null) {
            // The description comes from the child index: 0 when traverse is its parent's child0
            // and 1 otherwise, matching how animateMerge attached a and b.
            AreaText<?> description = tree.createDescription(traverse.getParent().getChild0() == traverse ? 0 : 1);
            description.setBorderColor(Color.RED);
            description.setTextColor(Color.RED);
            
            animation.add(new AddAction(description, current + duration));
            animation.add(new ConnectionPositionSnapshot(description, (Connectable)traverse.getParent().getValue(), traverse.getValue(), tree.getWheight(), current + duration));
            table.set(description, row, column + 1, current + duration);
            
            traverse = traverse.getParent();
            
            // column has not been decremented yet, so column + 1 is still this edge's cell, and it
            // is cleared when the description is removed.
            table.set(null, row, column + 1, current + 4 * duration);                  
            animation.add(new AlphaChange(description, 1, 0, current + 3 * duration, duration));
            animation.add(new RemoveAction(description, current + 4 * duration));
            
            --column;
        }
        // At 2 * duration the red path highlight ends.
        tree.setColor(Color.BLACK, current + 2 * duration);
      
        // -- create code
        AreaText<?> code = createCode(node.getCode());
        // The code starts in createCode's pink and changes to light blue at 3 * duration.
        table.quickSet(code, row, 1, current + 2 * duration);
        animation.add(new AddAction(code, current + 2 * duration));
        animation.add(new AlphaChange(code, 0, 1, current + 2 * duration, duration));
        animation.add(new ColorChange(code, new Color(255, 230, 230), new Color(240, 240, 255), current + 3 * duration, duration));
        
        // The leaf is taken out of the tree at 2 * duration, when its primitive starts fading; the
        // primitive is removed one duration later.
        node.createRemoveAnimation(tree, current + 2 * duration, animation);
        
        animation.add(new AlphaChange(node.getValue(), 1, 0, current + 2 * duration, duration));
        animation.add(new RemoveAction(node.getValue(), current + 3 * duration));
        
        // Each leaf gets two stops: one when the copy and the descriptions appear, one when the
        // code has settled.
        animation.add(stops.stop("table begin", current + duration));
        animation.add(stops.stop("table end", current + 3 * duration));
        
        return 4 * duration;
    }
    
    /*
     * Summarize table entries and align everything.
     */
    private int animateCenterTable(List<Character> order, char[] values, int[] probabilities) {
        // x centers the left and right widths between the borders, and y centers one row per
        // symbol. With the defaults the widths are 0.05 and 0.2, so x = 0.375; four symbols give y
        // = 0.4. At current + duration a middle column is inserted and the table shifts left by
        // half its width, 0.125, to x = 0.25.
        double x = border.getLeft() + (1 - border.getLeft() - border.getRight()) / 2 - (getTableLeftWidth() + getTableRightWidth()) / 2;
        double y = border.getTop() + (1 - border.getTop() - border.getBottom()) / 2 - getTableHeight() * values.length / 2;
        
        table.setLocation(x, y, current);
        table.setLocation(x - getTableMiddleWidth() / 2, y, current + duration);
        table.addColumn(1, current + duration);
        table.setWidth(1, getTableMiddleWidth(), current + duration);
        
        int row = 0;
        // order holds the symbols in row order, so row advances with it. Each symbol is found by a
        // linear scan of the sorted values; the first match wins, and a symbol absent from values
        // would make the scan throw ArrayIndexOutOfBoundsException.
        for(char value : order) {
            int index = 0;
            while(values[index] != value)
                index++;
            
            // Shows the integer probability followed by a percent sign, for example "p(a)=30%".
            String probability = "p(" + value + ")=" + probabilities[index] + "%";
            AreaText<?> entry = new RectangleText(probability);
            entry.setColor(Color.WHITE);
            entry.setBorderColor(null);
            entry.setTextColor(Color.BLACK);
            animation.add(new AddAction(entry, current + duration));
            animation.add(new AlphaChange(entry, 0, 1, current + duration, duration));
            // Column 1 is the middle column inserted above.
            table.quickSet(entry, row, 1, current + duration);
            
            row++;
        }
        
        return 2 * duration;
    }
    
    /*
     * Put x right in the middle ;)
     */
    private double xOf(double width) {
        // Returns the left x that centers a box of the given width between the borders: width 0.2
        // with 0.05 borders gives 0.05 + 0.45 - 0.1 = 0.4.
        return border.getLeft() + (1 - border.getLeft() - border.getRight()) / 2 - width / 2;
    }
    
    /**
     * Create a title.
     * @param value the value
     * @return the title
     */
    protected RectangleText createTitle(String value) {
        // Titles, codes, backgrounds, inner nodes and leaves each come from one protected factory
        // method, so a subclass override changes every instance this class creates.
        RectangleText title = new RectangleText(Color.WHITE, Color.BLACK);
        title.setTextColor(Color.BLACK);
        title.setText(value);
        return title;
    }
    
    /**
     * Create a code.
     * @param value the value
     * @return the code
     */
    protected RectangleText createCode(String value) {
        RectangleText code = new RectangleText();
        // animateRemove's ColorChange starts from this same color literal, so the two values
        // belong together.
        code.setColor(new Color(255, 230, 230));
        code.setBorderColor(null);
        code.setTextColor(Color.BLACK);
        code.setText(value);
        return code;
    }
    
    /**
     * Create an entry background.
     * @return the background
     */
    protected Rectangle createBackground() {
        // The fill comes from the backgroundColor field, which getBackgroundColor also exposes.
        Rectangle background = new Rectangle();
        background.setColor(backgroundColor);
        background.setBorder(true);
        background.setBackground(true);
        return background;
    }
    
    /**
     * Create a tree node.
     * @return the tree node
     */
    protected Oval createNode() {
        // Inner nodes are light green ovals and leaves are light blue rectangles, which keeps the
        // two kinds visually distinct in the tree.
        Oval node = new Oval();
        node.setColor(new Color(200, 255, 200));
        node.setBorder(true);
        node.setBackground(true);
        return node;
    }
    
    /**
     * Create a tree leaf.
     * @param value the text of the leaf
     * @return the tree leaf
     */
    protected RectangleText createLeaf(String value) {
        // getLineEnd is overridden so connection lines end at the top middle of the leaf box; the
        // passed point p is overwritten and returned, and c is not used.
        RectangleText box = new RectangleText() {
            @Override
            public DoublePoint getLineEnd(DoublePoint c, DoublePoint p) {
                p.set(getX() + getWidth() / 2, getY());
                return p;
            }
        };
        box.setText(value);
        box.setColor(new Color(200, 200, 255));
        box.setBorder(true);
        box.setBackground(true);
        return box;
    }
    
    /**
     * @return backgroundColor for the entries
     */
    public Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * @return codeWidth the width of the codes
     */
    public double getCodeWidth() {
        return codeWidth;
    }

    /**
     * @return codeHeight the height of the codes
     */
    public double getCodeHeight() {
        return codeHeight;
    }
    
    /**
     * @return width of the left side of the table
     */
    public double getTableLeftWidth() {
        // All table widths derive from leafWidth: left 0.05, middle 0.25 and right 0.2 with the
        // defaults; animateCenterTable centers the table using these same values.
        return leafWidth;
    }

    /**
     * @return width of the middle part of the table
     */
    public double getTableMiddleWidth() {
        return leafWidth * 5;
    }

    /**
     * @return width of the right side of the table
     */
    public double getTableRightWidth() {
        return leafWidth * 4;
    }

    /**
     * @return height of the table
     */
    public double getTableHeight() {
        // One table row is one leaf height; initTable and animateCenterTable both size rows with
        // it.
        return leafHeight;
    }

    /**
     * @return the border
     */
    public DoubleInsets getBorder() {
        return border;
    }
    
    /**
     * @return the current position in the animation
     */
    public int getCurrent() {
        // Animate methods advance current only after they return, so during a step this returns
        // the time at which that step starts.
        return current;
    }
    
    /**
     * @return the default duration of animations
     */
    public int getDuration() {
        return duration;
    }

    /**
     * @return the table of real boundables
     */
    public BoundedTable<Boundable> getTable() {
        // Null until toAnimation has created the table.
        return table;
    }
}
