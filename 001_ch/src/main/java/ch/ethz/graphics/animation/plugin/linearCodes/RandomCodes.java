/*
 * Builds one animation list that pairs every tuple of length countK with a randomly chosen,
 * distinct tuple of length lengthN, and then shows the closest pair of chosen tuples. create
 * drives three Window columns. The first lists all k-tuples, the second all n-tuples, and the
 * third starts empty and is filled row by row with copies of the picked n-tuples. The k-tuple and
 * result columns have the same length and visible rows, so they scroll in step. A single int time
 * cursor grows by duration after each step, so the animations play one after another. Once
 * assignment ends, searchMinimalHamming picks a pair of results and hamming appends their
 * difference and its count.
 */
package ch.ethz.graphics.animation.plugin.linearCodes;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.BoundableCopyAction;
import ch.ethz.graphics.animation.module.basic.animations.ColorTo;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalStop;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalText;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RandomCodes {

    /**
     * Length of each animation step; every step moves create's time cursor forward by this amount.
     */
    private int duration;

    private int countK;

    private int lengthN;

    private int symbols;

    private ConditionalStop stops;

    private ConditionalText texts;

    private BBTextMode mode;

    private Core core;

    /**
     * Creates the text mode used by both the compiled prelude and the final AnimationEnd, and
     * registers the chapter texts. The stop points "random" and "hamming" are registered, with the
     * values 1 and 2, only when stop is true.
     */
    public RandomCodes(int countK, int lengthN, int symbols, boolean stop, Map<String, BBChapter> chapters, Core core, int duration) {
        this.countK = countK;
        this.lengthN = lengthN;
        this.symbols = symbols;
        this.duration = duration;
        this.core = core;
        mode = new BBTextMode(core.getApplet());
        stops = new ConditionalStop();
        texts = new ConditionalText(mode);
        texts.add(chapters);

        if (stop) {
            stops.allow("random", 1);
            stops.allow("hamming", 2);
        }
    }

    /**
     * Returns null if progress reports an interruption during the assignment loop; otherwise the
     * list ends with an AnimationEnd at the final time. Progress counts from 0 up to the number of
     * k-tuples, one step per assignment.
     */
    public AnimationList create(Preparation preparation, Progress progress) {
        AnimationList list = new AnimationList();
        list.add(new CompileTextMode(mode));
        list.add(texts.compile("overall"));
        // results is sized to the number of k-tuples, so row i of results always belongs to row i
        // of small. Example: countK 2 and symbols 2 give 4 k-tuples and 4 result rows, while
        // lengthN 4 gives 16 n-tuples.
        Window small = new Window(countK, symbols, new DoubleRectangle(0.10, 0.20, 0.15, 0.70), 18);
        progress.setMaximum(small.getCombinations().length);
        Window window = new Window(lengthN, symbols, new DoubleRectangle(0.60, 0.20, 0.25, 0.70), 18);
        Window results = new Window(small.getCombinations().length, new DoubleRectangle(0.25, 0.20, 0.25, 0.70), 18);
        DoubleRectangle hammingBounds = new DoubleRectangle(0.55, 0.30, 0.35, 0.10);
        int time = 0;

        Language language = core.getLanguageManager().getLanguage();
        String id = core.getModuleID();
        AreaText<?> tupleK = Values.createElement(language.get(id, "plugin.animation.ktuplecode"));
        AreaText<?> tupleN = Values.createElement(language.get(id, "plugin.animation.ntuple"));
        tupleK.setColor(Values.TITLE_COLOR);
        tupleN.setColor(Values.TITLE_COLOR);
        tupleK.setBounds(0.10, 0.10, 0.40, 0.05);
        tupleN.setBounds(0.60, 0.10, 0.25, 0.05);
        list.add(new CompileAdd(tupleK));
        list.add(new CompileAdd(tupleN));
        list.add(window.appearCompile());
        list.add(small.appearCompile());
        list.add(results.appearCompile());
        {
            // Every k-tuple label starts in NAME_COLOR and returns to it after its turn, so only
            // the current label is highlighted.
            int count = small.getCombinations().length;
            for (int i = 0; i < count; i++) {
                small.getCombinations()[i].getText().setColor(Values.NAME_COLOR);
            }
            // Pool of n-tuple indices not yet assigned; removing each pick means no n-tuple is
            // used twice. There must be at least as many n-tuples as k-tuples, otherwise remove on
            // the emptied pool throws.
            List<Integer> indices = new LinkedList<Integer>();
            for (int i = 0, n = window.getCombinations().length; i < n; i++) {
                indices.add(i);
            }
            for (int i = 0; i < count; i++) {
                if (progress.isInterrupted()) {
                    return null;
                }
                progress.setValue(i);
                // remove(int) on a List<Integer> removes by position and returns the stored index.
                // Example: pool [0,1,2,3] with random 2 gives index 2 and leaves [0,1,3].
                int random = (int) (Math.random() * indices.size());
                int index = indices.remove(random);
                // The n-tuple column scrolls only when the chosen row is off screen; otherwise
                // moveTo returns null and no time is spent.
                AnimationList move = window.moveTo(index, time, duration);
                if (move != null) {
                    list.add(move);
                    time += duration;
                }

                AreaText<?> code = window.getCombinations()[index].getText();
                list.add(new ColorTo(code, Values.SELECT_COLOR, time, duration));
                list.add(new ColorTo(small.getCombinations()[i].getText(), Values.SELECT_COLOR, time, duration));
                // small and results have equal length and visible rows, so both moveTo calls
                // compute the same new slice and each label stays beside its result row.
                list.add(small.moveTo(i, time, duration));
                list.add(results.moveTo(i, time, duration));
                list.add(stops.stop("random", time + duration));
                list.add(texts.text("random", time + duration));

                // After the highlight slot, two more slots follow: the copy flies into result row
                // i, then everything is recoloured to the remembered colours.
                time += duration;
                // A clone is animated rather than the original, so the n-tuple stays in its own
                // column while its copy, starting at the source bounds, rebounds into results.
                Combination copy = window.getCombinations()[index].clone();
                list.add(new AddAction(copy.getText(), time));
                copy.getText().setColor(Values.SELECT_COLOR);
                list.add(new BoundableCopyAction(code, copy.getText(), time));
                list.add(results.add(copy, i, time, duration));

                time += duration;
                list.add(new ColorTo(code, Values.REMEMBER_COLOR, time, duration));
                list.add(new ColorTo(small.getCombinations()[i].getText(), Values.NAME_COLOR, time, duration));
                list.add(new ColorTo(results.getCombinations()[i].getText(), Values.REMEMBER_COLOR, time, duration));
                time += duration;
            }
        }
        // The n-tuple column and its title fade out together, freeing the right-hand area for the
        // Hamming comparison.
        list.add(window.disappear(time, duration));
        list.add(new FadeOut(tupleN, time, duration));
        time += duration;
        AreaText<?> hammingTitleA = Values.createElement(language.get(id, "plugin.animation.hamming.mintop"));
        AreaText<?> hammingTitleB = Values.createElement(language.get(id, "plugin.animation.hamming.minbottom"));
        hammingTitleA.setColor(Values.TITLE_COLOR);
        hammingTitleB.setColor(Values.TITLE_COLOR);
        list.add(new FadeIn(hammingTitleA, time, duration));
        list.add(new FadeIn(hammingTitleB, time, duration));
        list.add(stops.stop("hamming", time + duration));
        list.add(texts.text("hamming.normal", time + duration));
        // Both headings sit above hammingBounds in half-height rows. With y 0.30 and height 0.10
        // they start at 0.20 and 0.25, and the two compared tuples then fill 0.30 and 0.35.
        hammingTitleA.setBounds(hammingBounds.getX(), hammingBounds.getY() - hammingBounds.getHeight(),
                hammingBounds.getWidth(), hammingBounds.getHeight() / 2);
        hammingTitleB.setBounds(hammingBounds.getX(), hammingBounds.getY() - hammingBounds.getHeight() / 2,
                hammingBounds.getWidth(), hammingBounds.getHeight() / 2);
        // Two row indices into results, with the first lower than the second whenever there are at
        // least two results.
        int[] hamming = searchMinimalHamming(results.getCombinations());
        Combination[] copies = new Combination[2];
        for (int i = 0; i < 2; i++) {
            // Brings the chosen row into view first, moving small along with it so the matching
            // k-tuple label is visible too.
            if (!results.isVisible(hamming[i])) {
                list.add(results.moveTo(hamming[i], time, duration));
                list.add(small.moveTo(hamming[i], time, duration));
                time += duration;
            }
            list.add(new ColorTo(results.getCombinations()[hamming[i]].getText(), Values.SELECT_COLOR, time, duration));
            time += duration;
            // The clone is laid out in row i of the Hamming area (y + i × height/2), while the
            // source row keeps its place in results.
            copies[i] = results.getCombinations()[hamming[i]].clone();
            copies[i].getText().setColor(Values.SELECT_COLOR);
            list.add(new AddAction(copies[i].getText(), time));
            list.add(new BoundableCopyAction(results.getCombinations()[hamming[i]].getText(), copies[i].getText(), time));
            double height = hammingBounds.getHeight() / 2;
            list.add(new ReboundTo(copies[i].getText(), hammingBounds.getX(), hammingBounds.getY() + i * height, hammingBounds
                    .getWidth(), height, time, duration));
            list.add(new ColorTo(results.getCombinations()[hamming[i]].getText(), Values.REMEMBER_COLOR, time, duration));
            list.add(new ColorTo(copies[i].getText(), Values.REMEMBER_COLOR, time, duration));
            time += duration;
        }
        // hamming schedules its fade-ins at time and time + duration, so time advances past both
        // here.
        list.add(hamming(copies[0], copies[1], time, duration, hammingBounds));
        time += 2 * duration;
        list.add(new AnimationEnd(mode, preparation, time));
        return list;
    }

    /**
     * Shows the delta of alpha and beta and the number of its nonzero positions, in half-height
     * rows 3, 4, 6 and 7 below bounds.y. It uses two slots: the difference fades in at time and
     * the count at time + duration. Example: delta values [0,1,0,2] give a sum of 2.
     */
    private AnimationList hamming(Combination alpha, Combination beta, int time, int duration, DoubleRectangle bounds) {
        Combination diff = alpha.hammingDelta(beta);
        double height = bounds.getHeight() / 2;
        AnimationList list = new AnimationList();
        AreaText<?> diffTitle = Values.createElement(core.getLanguageManager().getLanguage()
                .get(core.getModuleID(), "plugin.animation.hamming.differences"));
        diffTitle.setColor(Values.TITLE_COLOR);
        diffTitle.setBounds(bounds.getX(), bounds.getY() + 3 * height, bounds.getWidth(), height);
        list.add(new FadeIn(diffTitle, time, duration));
        diff.getText().setBounds(bounds.getX(), bounds.getY() + 4 * height, bounds.getWidth(), height);
        list.add(new FadeIn(diff.getText(), time, duration));
        int sum = 0;
        for (int i = 0, n = diff.getValues().length; i < n; i++) {
            if (diff.getValues()[i] != 0) {
                sum++;
            }
        }
        time += duration;
        AreaText<?> sumTitle = Values.createElement(core.getLanguageManager().getLanguage()
                .get(core.getModuleID(), "plugin.animation.hamming.sum"));
        sumTitle.setColor(Values.TITLE_COLOR);
        AreaText<?> summed = Values.createElement(String.valueOf(sum));
        sumTitle.setBounds(bounds.getX(), bounds.getY() + 6 * height, bounds.getWidth(), height);
        summed.setBounds(bounds.getX(), bounds.getY() + 7 * height, bounds.getWidth(), height);
        list.add(new FadeIn(sumTitle, time, duration));
        list.add(new FadeIn(summed, time, duration));
        return list;
    }

    /**
     * Checks every pair i < j and keeps the first pair with the strictly smallest distance, so
     * ties go to the earlier pair; it returns at once on a distance of 1. Example: distances
     * (0,1)=3, (0,2)=2, (1,2)=2 give {0,2}. With fewer than two entries the loops do nothing and
     * {0,0} is returned.
     */
    private int[] searchMinimalHamming(Combination[] combinations) {
        int alpha = 0;
        int beta = 0;
        int minima = Integer.MAX_VALUE;
        for (int i = 0, n = combinations.length; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                int hamming = combinations[i].hamming(combinations[j]);
                if (hamming < minima) {
                    minima = hamming;
                    alpha = i;
                    beta = j;
                    if (minima == 1) {
                        return new int[] { alpha, beta };
                    }
                }
            }
        }
        return new int[] { alpha, beta };
    }
}
