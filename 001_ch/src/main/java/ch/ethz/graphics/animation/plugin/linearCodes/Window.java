/*
 * Keeps an array of Combination entries and shows a vertical slice of at most visible rows,
 * starting at begin, inside bounds. One constructor fills the array with every tuple of the given
 * length over symbols values; the other leaves it empty for callers to fill with add.
 * appearCompile and appear reset the slice to the top, and moveTo scrolls it so a requested row is
 * near the middle. add and disappear work relative to the begin left by the last scroll, so their
 * results depend on the order of calls. Every row is bounds.height / visible tall.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.BoundAction;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileBounds;

import java.util.Arrays;

public class Window {

    private Combination[] combinations;

    private DoubleRectangle bounds;

    private int visible;

    private int begin;

    /**
     * The array size is symbols raised to length, computed as an int product that wraps around for
     * large inputs. Example: length 2 and symbols 2 give 4 entries: [0,0], [0,1], [1,0], [1,1].
     */
    public Window(int length, int symbols, DoubleRectangle bounds, int visible) {
        this.bounds = bounds;
        this.visible = visible;
        int size = 1;
        for (int i = 0; i < length; i++) {
            size *= symbols;
        }
        combinations = new Combination[size];
        put(new int[length], 0, 0, symbols);
    }

    /**
     * Use this constructor to manual add elements later on
     */
    public Window(int length, DoubleRectangle bounds, int visible) {
        this.bounds = bounds;
        this.visible = visible;
        combinations = new Combination[length];
    }

    public DoubleRectangle getBounds() {
        return bounds;
    }

    public void setBounds(DoubleRectangle bounds) {
        this.bounds = bounds;
    }

    /**
     * Rows are centred vertically in bounds and are always bounds.height / visible tall, even with
     * fewer entries. Example: y 0.20, height 0.70, visible 18 and 4 entries give rows about 0.0389
     * tall, with row 0 at about 0.472; with 18 or more entries row 0 is at 0.20. The index is
     * counted from the top visible row; begin is not applied.
     */
    public DoubleRectangle getBounds(int index) {
        int max = Math.min(visible, combinations.length);
        double height = bounds.getHeight() / visible;
        double y = bounds.getY() + bounds.getHeight() / 2 - height * max / 2;
        return new DoubleRectangle(bounds.getX(), y + index * height, bounds.getWidth(), height);
    }

    public int getBegin() {
        return begin;
    }

    public Combination[] getCombinations() {
        return combinations;
    }

    public int getVisible() {
        return visible;
    }

    /**
     * Returns the first entry whose values are equal element by element, skipping empty slots, or
     * -1 if there is none.
     */
    public int search(int[] values) {
        for (int i = 0, n = combinations.length; i < n; i++) {
            if ((combinations[i] != null) && Arrays.equals(values, combinations[i].getValues())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Depth-first fill: position moves left to right and the last position changes fastest, so
     * entries come out in lexicographic order. Each leaf copies the scratch array because the same
     * array is reused for every tuple. Returns the next free slot and needs values to have at
     * least one element.
     */
    private int put(int[] values, int position, int index, int symbols) {
        int length = values.length;
        if (position + 1 == length) {
            for (int i = 0; i < symbols; i++) {
                values[position] = i;
                int[] copy = new int[length];
                System.arraycopy(values, 0, copy, 0, length);
                combinations[index++] = new Combination(copy);
            }
            return index;
        }
        for (int i = 0; i < symbols; i++) {
            values[position] = i;
            index = put(values, position + 1, index, symbols);
        }
        return index;
    }

    /**
     * Places the top rows directly at compile time. Empty slots are skipped but still take up a
     * row, so an empty column shows nothing and later adds land in their own rows.
     */
    public AnimationList appearCompile() {
        begin = 0;
        int max = Math.min(visible, combinations.length);
        double height = bounds.getHeight() / visible;
        double y = bounds.getY() + bounds.getHeight() / 2 - height * max / 2;
        AnimationList list = new AnimationList();
        for (int i = 0; i < max; i++) {
            if (combinations[i] != null) {
                list.add(new CompileAdd(combinations[i].getText()));
                list.add(new CompileBounds(combinations[i].getText(), bounds.getX(), y, bounds.getWidth(), height));
            }
            y += height;
        }
        return list;
    }

    /**
     * Timed version of appearCompile: the same layout, but each row is positioned at time and
     * fades in.
     */
    public AnimationList appear(int time, int duration) {
        begin = 0;
        int max = Math.min(visible, combinations.length);
        double height = bounds.getHeight() / visible;
        double y = bounds.getY() + bounds.getHeight() / 2 - height * max / 2;
        AnimationList list = new AnimationList();
        for (int i = 0; i < max; i++) {
            if (combinations[i] != null) {
                list.add(new FadeIn(combinations[i].getText(), time, duration));
                list.add(new BoundAction(combinations[i].getText(), bounds.getX(), y, bounds.getWidth(), height, time));
            }
            y += height;
        }
        return list;
    }

    /**
     * Fades out only the current slice starting at begin; rows outside it are assumed to be hidden
     * already.
     */
    public AnimationList disappear(int when, int duration) {
        AnimationList list = new AnimationList();
        int max = Math.min(begin + visible, combinations.length);
        for (int i = begin; i < max; i++) {
            if (combinations[i] != null) {
                list.add(new FadeOut(combinations[i].getText(), when, duration));
            }
        }
        return list;
    }

    public void add(Combination combination, int index) {
        combinations[index] = combination;
    }

    /**
     * Stores the entry and rebounds its text into its row of the current slice. If the index is
     * outside the slice, the text fades out while moving to the row just above the slice (begin −
     * 1) or just below it, so it slides off screen. Example: begin 0, visible 18 and index 20
     * target row 18, directly under the last visible row.
     */
    public AnimationList add(Combination combination, int index, int time, int duration) {
        AnimationList list = new AnimationList();
        combinations[index] = combination;

        int max = Math.min(visible, combinations.length);
        double height = bounds.getHeight() / visible;
        double y = bounds.getY() + bounds.getHeight() / 2 - height * max / 2;
        int maxIndex = Math.min(begin + visible, combinations.length);
        if ((index < begin) || (index >= maxIndex)) {
            list.add(new FadeOut(combination.getText(), time, duration));
            if (index < begin) {
                index = begin - 1;
            } else {
                index = maxIndex;
            }
        }
        list.add(new ReboundTo(combination.getText(), bounds.getX(), y + height * (index - begin), bounds.getWidth(), height, time,
                duration));

        return list;
    }

    /**
     * Checks only against the slice, not the array length, so an index past the end can count as
     * visible.
     */
    public boolean isVisible(int index) {
        if ((index >= begin) && (index < begin + visible)) {
            return true;
        }
        return false;
    }

    /**
     * Returns null when the row is already visible. Otherwise the new begin puts the index near
     * the middle, clamped so the slice stays inside the array: visible 18, length 64 and index 40
     * give min(31, 46) = 31, showing rows 31 to 48. All moving texts shift by delta rows, capped
     * at visible, so after a jump longer than one screen the entering rows start exactly one
     * screen away. Positions use bounds.getY() rather than the centred origin; these match because
     * scrolling only happens when there are more entries than visible rows.
     */
    public AnimationList moveTo(int index, int time, int duration) {
        if ((index >= begin) && (index < begin + visible)) {
            return null;
        }
        AnimationList list = new AnimationList();
        double height = bounds.getHeight() / visible;
        int newBegin = Math.max(0, Math.min(index - visible / 2, combinations.length - visible));
        // Scrolling up: rows pushed past the new bottom fade out as they move down, rows still
        // inside just move, and entering rows are placed delta rows above their final places and
        // fade in while sliding down.
        if (index < begin) {
            int max = Math.min(begin + visible, combinations.length);
            int newMax = Math.min(newBegin + visible, combinations.length);
            int delta = Math.min(visible, begin - newBegin);
            for (int i = Math.max(newMax, begin); i < max; i++) {
                if (combinations[i] != null) {
                    list.add(new FadeOut(combinations[i].getText(), time, duration));
                    list.add(new DeltaMove(combinations[i].getText(), 0, delta * height, time, duration));
                }
            }
            for (int i = begin; i < newMax; i++) {
                if (combinations[i] != null) {
                    list.add(new DeltaMove(combinations[i].getText(), 0, delta * height, time, duration));
                }
            }
            for (int i = newBegin; (i < begin) && (i < newMax); i++) {
                if (combinations[i] != null) {
                    list.add(new FadeIn(combinations[i].getText(), time, duration));
                    list.add(new BoundAction(combinations[i].getText(), bounds.getX(), bounds.getY() - delta * height + (i
                            - newBegin)
                            * height, bounds.getWidth(), height, time));
                    list.add(new DeltaMove(combinations[i].getText(), 0, delta * height, time, duration));
                }
            }
        } else {
            // Scrolling down mirrors this with a negative delta: rows leaving at the top fade out,
            // and entering rows start stacked below the bottom edge of bounds, beginning with the
            // first row not shown before.
            int max = Math.min(begin + visible, combinations.length);
            int newMax = Math.min(newBegin + visible, combinations.length);
            int delta = -Math.min(visible, newBegin - begin);
            for (int i = begin; (i < max) && (i < newBegin); i++) {
                if (combinations[i] != null) {
                    list.add(new FadeOut(combinations[i].getText(), time, duration));
                    list.add(new DeltaMove(combinations[i].getText(), 0, delta * height, time, duration));
                }
            }
            for (int i = newBegin; i < max; i++) {
                if (combinations[i] != null) {
                    list.add(new DeltaMove(combinations[i].getText(), 0, delta * height, time, duration));
                }
            }
            for (int i = Math.max(newBegin, max); i < newMax; i++) {
                if (combinations[i] != null) {
                    list.add(new FadeIn(combinations[i].getText(), time, duration));
                    list.add(new BoundAction(combinations[i].getText(), bounds.getX(), bounds.getY() + bounds.getHeight()
                            + (i - Math.max(newBegin, max)) * height, bounds.getWidth(), height, time));
                    list.add(new DeltaMove(combinations[i].getText(), 0, delta * height, time, duration));
                }
            }
        }
        // begin is updated only after all animations are built, because the loops above need both
        // the old and the new slice.
        begin = newBegin;

        return list;
    }

}
