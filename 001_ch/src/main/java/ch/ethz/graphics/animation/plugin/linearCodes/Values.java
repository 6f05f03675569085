/*
 * Shared colours and helpers for the linear-code animations. createElement builds the boxed text
 * cells used throughout. fadeIn and fadeOut schedule every cell of a Matrix at once.
 * multiplyVectorMatrix animates a row vector times a matrix modulo the symbol count, storing both
 * the numbers and the displayed cells of the product in a MatrixWrapper.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.action.BoundAction;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.animations.ColorTo;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;

import java.awt.Color;

public class Values {

    public static final Color ELEMENT_COLOR = new Color(240, 240, 240);

    public static final Color SELECT_COLOR = new Color(255, 180, 180);

    public static final Color REMEMBER_COLOR = new Color(200, 200, 255);

    public static final Color NAME_COLOR = new Color(200, 200, 200);

    public static final Color TITLE_COLOR = new Color(200, 255, 200);

    /**
     * Each element is a bordered rectangle with an ELEMENT_COLOR fill and black text; callers
     * often call setColor afterwards, for example with TITLE_COLOR for headings.
     */
    public static AreaText<?> createElement(String text) {
        RectangleText rec = new RectangleText();
        rec.setBorder(true);
        rec.setBorderColor(null);
        rec.setBackground(true);
        rec.setColor(ELEMENT_COLOR);
        rec.setTextColor(Color.BLACK);
        rec.setText(text);
        return rec;
    }

    /**
     * Takes left.values[0] as the vector and right.values as a length × lengthN matrix. While
     * computing, left is shown transposed as a column two element widths to the left of right;
     * afterwards it is transposed back and returned to leftLocation. Each matrix row takes one
     * duration slot, plus one final slot, and that elapsed time is returned. Example: left [1,1],
     * right rows [1,0,1] and [0,1,1], symbols 2: after row 0 the sums are [1,0,1], after row 1
     * they are [1,1,0], and 3 × duration is returned.
     */
    public static int multiplyVectorMatrix(MatrixWrapper left, DoublePoint leftLocation, MatrixWrapper right,
            DoublePoint rightLocation, MatrixWrapper result, DoublePoint resultLocation, AnimationList list, int time,
            MatrixManager<AreaText<?>> manager, DoubleDimension elementSize, int symbols, int duration) {
        int begin = time;
        int length = left.matrix.getColumns();
        left.matrix.transpose(time);
        left.matrix.setLocation(rightLocation.getX() - 2 * elementSize.getWidth(), rightLocation.getY(), time);

        int lengthN = right.matrix.getColumns();
        AreaText<?>[] results = new AreaText<?>[lengthN];
        int[] values = new int[lengthN];
        for (int y = 0; y < length; y++) {
            for (int x = 0; x < lengthN; x++) {
                values[x] += left.values[0][y] * right.values[y][x];
                // Reducing after every addition keeps each partial sum between 0 and symbols − 1
                // for non-negative input, so every displayed value is already the residue.
                values[x] %= symbols;
                AreaText<?> next = createElement(String.valueOf(values[x]));
                next.setColor(SELECT_COLOR);
                list.add(new FadeIn(next, time, duration));
                // The first partial sum of a column appears in the top row at rightLocation. Later
                // ones take over the previous cell's bounds and move one element height down, so
                // after row y the value sits y element heights lower.
                if (results[x] == null) {
                    list.add(new BoundAction(next, rightLocation.getX() + x * elementSize.getWidth(), rightLocation
                            .getY(), elementSize.getWidth(), elementSize.getHeight(), time));
                } else {
                    // the running sum slides down one row while the previous value fades away
                    list.add(new BoundableCopyAction(results[x], next, time));
                    list.add(new DeltaMove(results[x], 0, elementSize.getHeight(), time, duration));
                    list.add(new DeltaMove(next, 0, elementSize.getHeight(), time, duration));
                    list.add(new FadeOut(results[x], time, duration));
                }
                results[x] = next;
            }
            time += duration;
        }

        // result receives a new 1 × lengthN matrix made of the last cell of each column; its
        // values row is the same array that held the running sums.
        result.matrix = manager.newMatrix(resultLocation.getX(), resultLocation.getY(), 1, lengthN, time);
        result.matrix.setQuickStart(false);
        result.values = new int[1][];
        result.values[0] = values;
        for (int x = 0; x < lengthN; x++) {
            result.matrix.set(0, x, results[x]);
            list.add(new ColorTo(results[x], REMEMBER_COLOR, time, duration));
        }
        left.matrix.transpose(time);
        left.matrix.setLocation(leftLocation.getX(), leftLocation.getY(), time);
        time += duration;
        return time - begin;
    }

    /**
     * Every cell starts fading in at the same time, so the whole matrix appears as one step of
     * length duration.
     */
    public static <X extends Animatable & Blendable & Boundable> void fadeIn(Matrix<X> matrix, AnimationList list, int time,
            int duration) {
        for (int r = 0; r < matrix.getRows(); r++) {
            for (int c = 0; c < matrix.getColumns(); c++) {
                list.add(new FadeIn(matrix.get(r, c), time, duration));
            }
        }
    }

    /**
     * Mirror of fadeIn: all cells fade out together, starting at time.
     */
    public static <X extends Animatable & Blendable & Boundable> void fadeOut(Matrix<X> matrix, AnimationList list, int time,
            int duration) {
        for (int r = 0; r < matrix.getRows(); r++) {
            for (int c = 0; c < matrix.getColumns(); c++) {
                list.add(new FadeOut(matrix.get(r, c), time, duration));
            }
        }
    }

}
