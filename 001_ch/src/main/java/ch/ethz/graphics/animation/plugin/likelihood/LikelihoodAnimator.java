/*
 * Builds a timed animation that shows a string being sent letter by letter over a noisy channel
 * and then decoded by comparing how likely each candidate string is. create runs the phases in a
 * fixed order: register the elements, send each character, move the sent string aside, decode the
 * first few candidate strings, fade out the alphabet, and show the results. Each phase takes a
 * start time t and returns how long it took, and create adds these up so that each phase starts
 * where the previous one ended. The phases share one Elements layout, the stop and text helpers
 * built in create, and three flags that make each kind of explanation box appear only once per
 * animator instance, because no shown code sets them back to true.
 */
package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.math.AMath;
import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.Action;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.ColorAction;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.ToFront;
import ch.ethz.graphics.animation.module.basic.animations.ColorTo;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.animations.MoveTo;
import ch.ethz.graphics.animation.module.basic.animations.ProgressAnimation;
import ch.ethz.graphics.animation.module.basic.animations.ReboundTo;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.connection.ArrowCap;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.BordedPolygon;
import ch.ethz.graphics.animation.module.basic.primitives.Oval;
import ch.ethz.graphics.animation.module.basic.primitives.OvalText;
import ch.ethz.graphics.animation.module.basic.primitives.Point;
import ch.ethz.graphics.animation.module.basic.primitives.ProgressBar;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.context.Context;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalStop;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalText;

import java.applet.Applet;
import java.awt.Color;
import java.util.Map;

/**
 * Scene builder whose fields hold the layout constants and colours, plus the per-run state that
 * create sets up and the private phase methods read.
 */
public class LikelihoodAnimator {
    /**
     * Chooses where an explanation's connector line meets its text box: NORTH forces the
     * top-centre edge, and FREE leaves the box's default line end.
     */
    private enum Explain {
        NORTH,
        FREE
    }

    private Model model;

    private Elements elements;

    /**
     * Base step length in animation time units; most steps advance t by this value or a multiple
     * of it.
     */
    private int duration = 500;

    /**
     * Width and height of each alphabet oval; Elements also uses the height as the left and right
     * margin of the two columns.
     */
    private DoubleDimension charSize = new DoubleDimension(0.1, 0.05);

    /**
     * Size of the small probability bars placed on the channel paths during send and multiply.
     */
    private DoubleDimension probabilitySize = new DoubleDimension(0.2, 0.025);

    private ProgressBar.Grow probabilityGrow = ProgressBar.Grow.EAST;

    private Color emitterCharColor = new Color(0xFFFFC8);

    private Color recieverCharColor = new Color(0xC8C8FF);

    private Color selectColor = new Color(0xFFC8C8);

    private Color probabilityColor = new Color(0xC8C8FF);

    /**
     * Colours for the centre-to-receiver paths during send: the expected or actual outcome gets
     * the selected colour, and all other paths get the deselected one.
     */
    private Color recieverPathSelected = new Color(0xC8C864);

    private Color recieverPathDeselected = Color.LIGHT_GRAY;

    /**
     * Colours for the emitter-to-centre paths while a character pair is decoded in multiply.
     */
    private Color emittedPathSelected = new Color(0x6464C8);

    private Color emittedPathDeselected = Color.LIGHT_GRAY;

    private Color movedAwayColor = new Color(0xC8FFC8);

    private double arrowSize = 0.025;

    /**
     * Upper bound on how many candidate strings are decoded step by step; create also limits it by
     * the model's string count.
     */
    private int maximalTestShow = 3;

    private ConditionalStop stops;

    private ConditionalText texts;

    private Applet applet;

    private Core core;

    /**
     * Each explain flag is cleared the first time its explanation is scheduled, so later
     * characters and candidates skip the extra 2*duration.
     */
    private boolean explainSend = true;

    private boolean explainError = true;

    private boolean explainDecode = true;

    public LikelihoodAnimator(Applet applet) {
        this.applet = applet;
    }

    /**
     * Returns null as soon as progress reports an interruption after any phase, and otherwise
     * returns the full list ending in AnimationEnd. Progress runs from 0 to 6, one step per phase.
     * recieved must be at least as long as emitted, because send reads recieved.charAt(i) for
     * every index of emitted.
     */
    public AnimationList create(Core core, Preparation preparation, Model model, String emitted, String recieved,
            boolean showSteps, Map<String, BBChapter> chapters, Progress progress) {
        progress.setMinimum(0);
        progress.setMaximum(6);
        progress.setValue(0);

        this.core = core;

        AnimationList animation = new AnimationList();

        BBTextMode textMode = new BBTextMode(applet);
        animation.add(new CompileTextMode(textMode));

        stops = new ConditionalStop();
        texts = new ConditionalText(textMode);
        texts.add(chapters);

        // Stop points for these keys are allowed only when showSteps is set, with a count of 1 for
        // send and probability and 20 for explain.
        if (showSteps) {
            stops.allow("send", 1);
            stops.allow("probability", 1);
            stops.allow("explain", 20);
        }

        this.model = model;

        // Elements must exist before compile, because every phase reads its arrays.
        elements = new Elements(model, emitted);

        // t is the absolute start time of the next phase; compile schedules nothing timed, so send
        // starts at 0.
        int t = 0;
        compile(animation);
        progress.setValue(1);
        if (progress.isInterrupted())
            return null;

        t += send(emitted, recieved, animation, t);
        progress.setValue(2);
        if (progress.isInterrupted())
            return null;

        t += moveAside(animation, t);
        progress.setValue(3);
        if (progress.isInterrupted())
            return null;

        // Decodes the first count entries in the order listStrings returns them; this assumes the
        // array holds at least getStringCount() entries.
        Model.Entry[] strings = model.listStrings(recieved);
        int count = Math.min(maximalTestShow, model.getStringCount());
        for (int i = 0; i < count; i++) {
            t += decode(strings[i].getString(), recieved, animation, t);
            if (progress.isInterrupted())
                return null;
        }
        progress.setValue(4);
        if (progress.isInterrupted())
            return null;

        t += this.removeAllExceptStrings(animation, t);
        progress.setValue(5);
        if (progress.isInterrupted())
            return null;
        t += this.showResults(emitted, recieved, animation, t);
        progress.setValue(6);
        if (progress.isInterrupted())
            return null;

        animation.add(new AnimationEnd(textMode, preparation, t));

        return animation;
    }

    /**
     * Registers the alphabet ovals and the emitted string boxes at compile time so they are
     * present from the start. Received boxes, connections and bars are not added here; they are
     * faded in during later phases.
     */
    private void compile(AnimationList animation) {
        int count = model.getCharCount();
        for (int i = 0; i < count; i++) {
            animation.add(new CompileAdd(elements.emittedChars[i]));
            animation.add(new CompileAdd(elements.recievedChars[i]));
        }
        int strlen = elements.emittedString.length;
        for (int i = 0; i < strlen; i++)
            animation.add(new CompileAdd(elements.emittedString[i]));

        animation.add(texts.compile("compile"));
    }

    /**
     * Moves all emitted boxes at once to a centred row at y = 0.9. The start is 0.5 minus half the
     * row width: for 4 letters, start = 0.4 and the boxes sit at 0.40, 0.45, 0.50 and 0.55, ending
     * at 0.60. Because everything runs in parallel, the phase returns a single duration.
     */
    private int moveAside(AnimationList animation, int t) {
        double start = 0.5 - 0.025 * elements.emittedString.length;
        int strlen = elements.emittedString.length;
        for (int i = 0; i < strlen; i++) {
            animation.add(new ReboundTo(elements.emittedString[i], start + i * 0.05, 0.9, 0.05, 0.05, t, duration));
            animation.add(new ColorTo(elements.emittedString[i], movedAwayColor, t, duration));
        }

        return duration;
    }

    /**
     * Sends the characters one after another; each call starts at the time the previous one ended,
     * and the sum of their lengths is returned.
     */
    private int send(String emitted, String recieved, AnimationList animation, int t) {
        int startT = t;

        int count = emitted.length();
        for (int i = 0; i < count; i++)
            t += send(i, emitted.charAt(i), recieved.charAt(i), animation, t);

        return t - startT;
    }

    /**
     * Schedules one character's trip. The ball fades in on the emitted box, moves to the sender
     * oval, waits while the paths and outcome bars appear, slides to the channel centre, flashes
     * and re-highlights if the character changed, then slides on to the received oval. At the end
     * it moves into the received box, which then fades in. tci and rci index the model alphabet
     * and are used directly as array indices.
     */
    private int send(int i, char tc, char rc, AnimationList animation, int t) {
        int startT = t;

        int tci = model.indexOf(tc);
        int rci = model.indexOf(rc);

        Oval ball = new Oval(Color.RED);
        ball.setSize(0.025, 0.025);
        // The ball is driven along this slider: getLocation(0) gives its start at the sender oval,
        // and the SliderMove steps below go from 0 to 1 and then from 1 to 2.
        Slider slider = new Slider(ball, elements.emittedChars[tci], elements.center, elements.recievedChars[rci]);
        animation.add(new FadeIn(ball, t, duration));
        // The start position is set on the ball while building, so the FadeIn scheduled above
        // shows it on top of the emitted box.
        ball.setCenter(elements.emittedString[i].getCenter());

        t += duration;
        DoublePoint position = slider.getLocation(0);
        animation.add(new MoveTo(ball, position.getX(), position.getY(), t, duration));

        t += duration;
        // One bar per possible received character shows model.getProbability(tci, j) and sits at
        // slider value 0.5 on the path from the centre to received oval j.
        ProgressBar[] ratios = new ProgressBar[model.getCharCount()];
        Slider[] ratiosSlider = new Slider[model.getCharCount()];

        int len = ratios.length;
        for (int j = 0; j < len; j++) {
            // Only the path to the same character as the one sent is highlighted first; if the
            // channel changes the character, the highlight is moved to the actual path later.
            if (j == tci)
                animation.add(new ColorAction(elements.channelToRecieved[j], recieverPathSelected, t));
            else
                animation.add(new ColorAction(elements.channelToRecieved[j], recieverPathDeselected, t));

            animation.add(new FadeIn(elements.channelToRecieved[j], t, duration));
        }

        for (int j = 0; j < ratios.length; j++) {
            ratios[j] = new BackgroundedProgressBar();
            if (j == tci)
                ratios[j].setColor(recieverPathSelected);
            else
                ratios[j].setColor(recieverPathDeselected);
            ratios[j].setBackground(false);
            ratios[j].setBorder(true);
            ratios[j].setSize(probabilitySize.getWidth(), probabilitySize.getHeight());
            ratios[j].setGrow(probabilityGrow);
            ratios[j].setProgress(model.getProbability(tci, j));
            ratiosSlider[j] = new Slider(ratios[j], elements.center, elements.recievedChars[j]);
            ratiosSlider[j].setValue(0.5);
            animation.add(new AddAction(ratiosSlider[j], t));
            animation.add(new FadeIn(ratios[j], t, duration));
        }

        animation.add(new ColorAction(elements.emittedToChannel[tci], recieverPathSelected, t));
        animation.add(new FadeIn(elements.emittedToChannel[tci], t, duration));

        animation.add(new AddAction(slider, t));
        // Scheduled one time unit after the additions at t so the ball is raised after the new
        // paths and bars have been added.
        animation.add(new ToFront(ball, t + 1));

        animation.add(stops.stop("send", t + duration));
        animation.add(texts.text("send", t + duration));

        t += duration;

        if (explainSend) {
            explainSend = false;
            Language language = core.getLanguageManager().getLanguage();
            String id = core.getModuleID();

            explain(language.get(id, "plugin.animation.emitted"), new DoubleRectangle(0.25, 0.15, 0.7, 0.05),
                    elements.emittedChars[tci], animation, t, 2 * duration);

            // Guards keep the two sample labels from indexing past ratios when the alphabet has
            // fewer than two characters.
            if (model.getCharCount() >= 1) {
                explain("p(" + model.getChar(0) + "|" + tc + ")", new DoubleRectangle(0.2, 0.4, 0.2, 0.05),
                        ratios[0], animation, t, 2 * duration);
            }
            if (model.getCharCount() >= 2) {
                explain("p(" + model.getChar(1) + "|" + tc + ")", new DoubleRectangle(0.2, 0.5, 0.2, 0.05),
                        ratios[1], animation, t, 2 * duration);
            }

            explain(language.get(id, "plugin.animation.unsafe"), new DoubleRectangle(0.15, 0.7, 0.7, 0.05),
                    elements.center, animation, t, 2 * duration);

            // Explanations last 2*duration and fade in over the first half, so a stop at t +
            // duration falls when the boxes are fully shown.
            animation.add(stops.stop("explain", t + duration));

          t += 2 * duration;
        }

        animation.add(new SliderMove(slider, 0, 1, t, duration));

        t += duration;

        // An error occurred when the received character differs from the sent one. The flash is
        // shown twice: with duration 500 it is visible from t to t+166 and from t+333 to t+500,
        // using integer division.
        if (tci != rci) {
            BordedPolygon flash = new BordedPolygon.Flash();
            flash.setColor(Color.YELLOW);
            flash.setBorderColor(Color.RED);
            flash.setSize(0.05, 0.1);
            flash.setCenter(elements.center.getCenter());
            animation.add(new AddAction(flash, t));
            animation.add(new RemoveAction(flash, t + duration / 3));
            animation.add(new AddAction(flash, t + duration * 2 / 3));
            animation.add(new RemoveAction(flash, t + duration));

            // The highlight moves from the expected path and bar (tci) to the path and bar that
            // were actually taken (rci).
            animation.add(new ColorTo(elements.channelToRecieved[rci], recieverPathSelected, t, duration));
            animation.add(new ColorTo(ratios[rci], recieverPathSelected, t, duration));
            animation.add(new ColorTo(elements.channelToRecieved[tci], recieverPathDeselected, t, duration));
            animation.add(new ColorTo(ratios[tci], recieverPathDeselected, t, duration));

            t += duration;

            if (explainError) {
                explainError = false;
                explain(core.getLanguageManager().getLanguage().get(core.getModuleID(), "plugin.animation.error"),
                        new DoubleRectangle(0.3, 0.25, 0.4, 0.05), elements.center, animation, t, 2 * duration);
                animation.add(stops.stop("explain", t + duration));
                t += 2 * duration;
            }
        }

        animation.add(new SliderMove(slider, 1, 2, t, duration));

        t += duration;

        animation.add(new FadeOut(elements.emittedToChannel[tci], t, duration));
        animation.add(new RemoveAction(slider, t));

        int plen = model.getCharCount();
        for (int j = 0; j < plen; j++) {
            animation.add(new FadeOut(elements.channelToRecieved[j], t, duration));
            animation.add(new FadeOut(ratios[j], t, duration));
            animation.add(new RemoveAction(ratiosSlider[j], t));
        }

        // The text is set while building, before the FadeIn of this box is scheduled one duration
        // later.
        animation.add(new MoveTo(ball, elements.recievedString[i].getCenterX(), elements.recievedString[i].getCenterY(),
                t, duration));
        elements.recievedString[i].setText(String.valueOf(rc));
        t += duration;

        animation.add(new FadeIn(elements.recievedString[i], t, duration));
        // The ball is removed only after the received box has finished fading in on top of it.
        animation.add(new RemoveAction(ball, t + duration));

        t += duration;
        return t - startT;
    }

    /**
     * Scores one candidate string tc against the received string rc. The candidate's letters slide
     * down from y = -0.05 to the row at y = 0.05 left empty by moveAside. A bar starts full and
     * shrinks with each multiply step. With per-letter probabilities 0.8 and 0.5, the bar goes
     * 1.0, then 0.8, then 0.4.
     */
    private int decode(String tc, String rc, AnimationList animation, int t) {
        int startT = t;

        RectangleText[] string = new RectangleText[tc.length()];
        for (int j = 0; j < string.length; j++) {
            RectangleText chr = new RectangleText(tc.substring(j, j + 1), emitterCharColor, Color.BLACK);
            chr.setBounds(0.05 * (j + 1), -0.05, 0.05, 0.05);
            animation.add(new FadeIn(chr, t, duration));
            animation.add(new DeltaMove(chr, 0, 0.1, t, duration));
            string[j] = chr;
        }

        t += duration;

        ProgressBar resp = new ProgressBar(selectColor);
        resp.setBackground(false);
        resp.setBorder(true);
        resp.setBounds(0.05, 0.125, 0.8, 0.025);
        resp.setGrow(ProgressBar.Grow.EAST);
        animation.add(new FadeIn(resp, t, duration));
        t += duration;

        // reldiv is the product up to the letter before the current one; multiply animates the bar
        // to reldiv times the next factor, and then the loop updates reldiv to match.
        double reldiv = 1.0;
        resp.setProgress(reldiv);

        animation.add(stops.stop("probability", t));
        animation.add(texts.text("probability", t));

        int len = tc.length();
        for (int j = 0; j < len; j++) {
            t += multiply(j, tc.charAt(j), rc.charAt(j), string, resp, reldiv, tc, rc, animation, t);

            reldiv *= model.getProbability(tc.charAt(j), rc.charAt(j));
        }

        // When the model is in this mode, the candidate's own probability is shown as a second bar
        // under resp and folded into the product, and resp animates to the new value while that
        // bar fades.
        if (model.isMinError()) {
            double minerror = model.getProbability(tc);
            reldiv *= minerror;

            ProgressBar minBar = new ProgressBar(minerror);
            minBar.setProgress(minerror);
            minBar.setColor(probabilityColor);
            minBar.setBackground(false);
            minBar.setBorder(true);
            minBar.setGrow(probabilityGrow);
            minBar.setBounds(resp.getX(), resp.getY() + resp.getHeight(), resp.getWidth(), resp.getHeight());
            animation.add(new FadeIn(minBar, t, duration));
            t += duration;

            animation.add(new ProgressTo(resp, reldiv, t, duration));
            animation.add(new FadeOut(minBar, t, duration));

            t += duration;
        }

        // Candidate boxes and the bar drift up by 0.2 while fading, clearing the row for the next
        // candidate.
        animation.add(new FadeOut(resp, t, duration));
        animation.add(new DeltaMove(resp, 0, -0.2, t, duration));

        for (int j = 0; j < string.length; j++) {
            animation.add(new DeltaMove(string[j], 0, -0.2, t, duration));
            animation.add(new FadeOut(string[j], t, duration));
        }

        t += duration;
        return t - startT;
    }

    /**
     * Animates one letter pair. It highlights the pair and the matching alphabet ovals, shows
     * every emitter-to-centre path with a bar for getProbability(j, rci), and puts a question mark
     * at the centre. The bar for the candidate letter then moves into the slot below resp, and
     * resp animates from reldiv to reldiv times that probability. Finally the other items fade out
     * and the colours are restored.
     */
    private int multiply(int i, char tc, char rc, RectangleText[] string, ProgressBar resp, double reldiv, String fulltc,
            String fullrc, AnimationList animation, int t) {
        int startT = t;

        int len = model.getCharCount();
        int rci = model.indexOf(rc);
        int tci = model.indexOf(tc);

        animation.add(new ColorTo(string[i], selectColor, t, duration));
        animation.add(new ColorTo(elements.recievedString[i], selectColor, t, duration));

        animation.add(new ColorTo(elements.emittedChars[tci], selectColor, t, duration));
        animation.add(new ColorTo(elements.recievedChars[rci], selectColor, t, duration));

        t += duration;

        BackgroundedProgressBar[] ratios = new BackgroundedProgressBar[len];
        Slider[] ratiosSlider = new Slider[len];

        // A question mark on a white disc sits over the channel centre; the disc is added at t+1
        // and the mark fades in from t+2, both after the paths and bars added at t.
        final AreaText<?> question = new OvalText("?", Color.WHITE, emittedPathSelected);
        final Oval questionBg = new Oval(Color.WHITE);
        questionBg.setBorder(false);
        questionBg.setBackground(true);
        question.setSize(0.05, 0.05);
        question.setCenter(elements.center.getCenter());
        questionBg.setSize(0.05, 0.05);
        questionBg.setCenter(question.getCenter());

        for (int j = 0; j < len; j++) {
            animation.add(new ColorAction(elements.emittedToChannel[j], j == tci ? emittedPathSelected
                    : emittedPathDeselected, t));
            animation.add(new FadeIn(elements.emittedToChannel[j], t, duration));
        }

        animation.add(new ColorAction(elements.channelToRecieved[rci], emittedPathSelected, t));
        animation.add(new FadeIn(elements.channelToRecieved[rci], t, duration));

        for (int j = 0; j < len; j++) {
            ratios[j] = new BackgroundedProgressBar();
            ratios[j].setBackground(false);
            ratios[j].setBorder(true);
            ratios[j].setGrow(probabilityGrow);

            ratios[j].setColor(j == tci ? emittedPathSelected : emittedPathDeselected);
            ratios[j].setSize(probabilitySize.getWidth(), probabilitySize.getHeight());
            ratios[j].setProgress(model.getProbability(j, rci));
            ratiosSlider[j] = new Slider(ratios[j], elements.emittedChars[j], elements.center);
            ratiosSlider[j].setValue(0.5);
            animation.add(new AddAction(ratiosSlider[j], t));
            animation.add(new FadeIn(ratios[j], t, duration));
        }

        animation.add(new AddAction(questionBg, t + 1));
        animation.add(new FadeIn(question, t + 2, duration));

        t += duration;

        if (explainDecode) {
            explainDecode = false;
            // Ovals with a higher index sit lower in the column, so for the lower half the labels
            // go near the top, and otherwise near the bottom. With 4 characters, 4/2 = 2, so tci 3
            // uses the upper spots and tci 2 the lower ones.
            if (tci > model.getCharCount() / 2) {
                explain("p(" + tc + "|" + rc + ")", new DoubleRectangle(0.2, 0.3, 0.2, 0.05),
                        ratios[tci], animation, t, 2 * duration);
                explain("p(" + fulltc + "|" + fullrc + ")", new DoubleRectangle(0.25, 0.2, 0.5, 0.05),
                        resp, animation, t, 2 * duration);
            } else {
                explain("p(" + tc + "|" + rc + ")", new DoubleRectangle(0.15, 0.875, 0.2, 0.05),
                        ratios[tci], animation, t, 2 * duration);
                explain("p(" + fulltc + "|" + fullrc + ")", new DoubleRectangle(0.4, 0.925, 0.5, 0.05),
                        resp, animation, t, 2 * duration);
            }

            animation.add(stops.stop("explain", t + duration));

            t += 2 * duration;
        }

        // The slider for the chosen bar is removed at the moment its bar starts moving into the
        // slot just under resp.
        animation.add(new RemoveAction(ratiosSlider[tci], t));
        animation.add(new ReboundTo(ratios[tci], resp.getX(), resp.getY() + resp.getHeight(), resp.getWidth(),
                resp.getHeight(), t, duration));

        t += duration;

        final BackgroundedProgressBar selected = ratios[tci];
        animation.add(new FadeOut(selected, t, duration));
        animation.add(new ProgressTo(resp, reldiv * model.getProbability(tci, rci), t, duration));

        // Clears overpaint on the chosen bar once resp begins shrinking; unfire restores it when
        // the action is reversed.
        animation.add(new Action(t) {
            @Override
            protected void fire(Context context) {
                selected.setOverpaint(false);
            }

            @Override
            protected void unfire(Context context) {
                selected.setOverpaint(true);
            }
        });

        t += duration;

        // Every path fades, but the chosen bar is skipped here because it is already fading at its
        // new place.
        for (int j = 0; j < len; j++) {
            animation.add(new FadeOut(elements.emittedToChannel[j], t, duration));

            if (j != tci) {
                animation.add(new RemoveAction(ratiosSlider[j], t));
                animation.add(new FadeOut(ratios[j], t, duration));
            }
        }
        animation.add(new FadeOut(elements.channelToRecieved[rci], t, duration));
        animation.add(new RemoveAction(questionBg, t + duration));
        animation.add(new FadeOut(question, t, duration));

        animation.add(new ColorTo(string[i], emitterCharColor, t, duration));
        animation.add(new ColorTo(elements.recievedString[i], recieverCharColor, t, duration));

        animation.add(new ColorTo(elements.emittedChars[tci], emitterCharColor, t, duration));
        animation.add(new ColorTo(elements.recievedChars[rci], recieverCharColor, t, duration));

        t += duration;
        return t - startT;
    }

    /**
     * Fades out only the alphabet ovals; the connections and bars were already faded by the
     * earlier phases, so the strings remain on screen.
     */
    private int removeAllExceptStrings(AnimationList animation, int t) {
        int count = elements.emittedChars.length;
        for (int i = 0; i < count; i++) {
            animation.add(new FadeOut(elements.emittedChars[i], t, duration));
            animation.add(new FadeOut(elements.recievedChars[i], t, duration));
        }
        return this.duration;
    }

    /**
     * Lists at most ten candidates in listStrings order, each with a red bar scaled relative to
     * the best listed probability and an orange bar showing the probability itself. If the list is
     * empty, nothing is drawn.
     */
    private int showResults(String emitted, String recieved, AnimationList animation, int t) {
        int startT = t;

        Model.Entry[] rawtc = model.listStrings(recieved);
        Model.Entry[] tc = new Model.Entry[Math.min(10, rawtc.length)];

        int idx = 0;
        boolean realExists = false;
        // realExists only checks the first ten entries; the loop stops once the result array is
        // full.
        for (Model.Entry rtc : rawtc) {
            realExists = realExists || rtc.getString().equals(emitted);
            tc[idx++] = rtc;
            if (idx == tc.length)
                break;
        }

        // make sure the actually emitted string is always among the shown results
        if (!realExists) {
            // If the emitted string lies beyond the first ten, it overwrites the last shown entry;
            // for example, the twelfth entry replaces the tenth.
            for (Model.Entry rtc : rawtc) {
                if (rtc.getString().equals(emitted)) {
                    tc[tc.length - 1] = rtc;
                    break;
                }
            }
        }

        double max = 0;
        for (int i = 0; i < tc.length; i++)
            max = Math.max(max, tc[i].getProbability());

        // max becomes a scale factor so the largest listed probability fills its red bar: with
        // probabilities 0.2 and 0.05 the factor is 5, and the bars reach 1.0 and 0.25.
        max = 1.0 / max;

        for (int i = 0; i < tc.length; i++) {
            String cur = tc[i].getString();
            boolean real = cur.equals(emitted);

            // Rows are 0.075 apart starting at 0.15, so the tenth row is at 0.825.
            double y = 0.15 + 0.075 * i;

            int len = cur.length();
            for (int j = 0; j < len; j++) {
                RectangleText tr;

                // The emitted string reuses the boxes parked at y = 0.9 by moveAside, so it
                // bounces up from the bottom into its row. Other candidates get new boxes that
                // start off-screen at the left, at x = (j - len) * 0.05; for a 3-letter string the
                // first box starts at -0.15.
                if (real) {
                    tr = elements.emittedString[j];
                } else {
                    tr = new RectangleText(cur.substring(j, j + 1), emitterCharColor, Color.BLACK);
                    animation.add(new FadeIn(tr, t, duration));
                    tr.setBounds((j - cur.length()) * 0.05, y, 0.05, 0.05);
                }
                animation.add(new ReboundTo(tr, (j + 1) * 0.05, y, 0.05, 0.05, t, duration));
            }

            ProgressBar theory = new ProgressBar(Color.RED);
            ProgressBar real1 = new ProgressBar(Color.ORANGE);

            theory.setBorder(true);
            real1.setBorder(true);
            theory.setBackground(false);
            real1.setBackground(false);
            theory.setGrow(ProgressBar.Grow.EAST);
            real1.setGrow(ProgressBar.Grow.EAST);
            animation.add(new FadeIn(theory, t, duration));
            animation.add(new FadeIn(real1, t, duration));

            // Bars start one empty box-width after the string and end at 0.95; for 3 letters x =
            // 0.25 and the width is 0.70.
            double x = (cur.length() + 2) * 0.05;
            theory.setBounds(x, y, 0.95 - x, 0.025);
            real1.setBounds(x, y + theory.getHeight(), 0.95 - x, 0.025);

            // Both bars grow from t + duration, after they have finished fading in.
            animation.add(new ProgressTo(theory, tc[i].getProbability() * max, t + duration, duration));
            animation.add(new ProgressTo(real1, tc[i].getProbability(), t + duration, duration));

            t += duration;

            // Only the first row gets the explanation and an extra 2*duration pause.
            if (i == 0) {
                explainShowResults(theory, real1, cur, recieved, animation, t);
                animation.add(texts.text("recieve", t + duration));

                t += 2 * duration;
            }
        }

        t += duration;
        return t - startT;
    }

    /**
     * Labels the red bar with the localized relative text built around p(cur|recieved), and the
     * orange bar with the plain term, attached at the top edge.
     */
    private void explainShowResults(ProgressBar theory, ProgressBar real, String cur, String recieved,
            AnimationList animation, int t) {
        String text = "p(" + cur + "|" + recieved + ")";
        explain(core.getLanguageManager().getLanguage().printf(core.getModuleID(), "plugin.animation.relative", text),
                new DoubleRectangle(0.25, 0.8, 0.7, 0.05), theory, animation, t, 2 * duration);
        explain(text, new DoubleRectangle(0.05, 0.7, 0.5, 0.05), real, animation, t, 2 * duration, Explain.NORTH);

        animation.add(stops.stop("explain", t + duration));
    }

    private void explain(String text, DoubleRectangle rect, Connectable point, AnimationList animation, int t,
            int duration) {
        explain(text, rect, point, animation, t, duration, Explain.FREE);
    }

    /**
     * The box and its line fade in over the first half of duration and out over the second half. t
     * is advanced only locally, so the caller decides how long to wait. Both Explain values are
     * handled, so text1 is always set.
     */
    private void explain(String text, DoubleRectangle rect, Connectable point, AnimationList animation, int t,
            int duration, Explain where) {
        RectangleText text1 = null;
        if (where == Explain.FREE) {
            text1 = new RectangleText(text, Color.WHITE, Color.BLACK);
        } else if (where == Explain.NORTH) {
            // Overrides the line end so the connector meets the middle of the box's top edge.
            text1 = new RectangleText(text, Color.WHITE, Color.BLACK) {
                @Override
                public DoublePoint getLineEnd(DoublePoint src, DoublePoint cap) {
                    cap.set(getX() + getWidth() / 2, getY());
                    return cap;
                }
            };
        }
        text1.setBorder(true);
        text1.setBackground(true);
        text1.setBounds(rect);
        Connection connection = new Connection(point, text1, new LineNormal());
        connection.setColor(Color.BLACK);
        animation.add(new FadeIn(text1, t, duration / 2));
        animation.add(new FadeIn(connection, t, duration / 2));
        t += duration / 2;
        animation.add(new FadeOut(text1, t, duration / 2));
        animation.add(new FadeOut(connection, t, duration / 2));
    }

    /**
     * Holds every shared shape: two rows of letter boxes at the top, two columns of alphabet
     * ovals, and the paths from each sender oval to the centre point and from the centre to each
     * receiver oval.
     */
    private class Elements {
        public OvalText[] emittedChars;

        public OvalText[] recievedChars;

        public Connection[] emittedToChannel;

        public Connection[] channelToRecieved;

        public Point center = new Point(0.5, 0.5);

        public RectangleText[] emittedString;

        public RectangleText[] recievedString;

        public Elements(Model model, String emitted) {

            emittedString = new RectangleText[emitted.length()];
            recievedString = new RectangleText[emitted.length()];

            for (int i = 0; i < emittedString.length; i++) {
                emittedString[i] = new RectangleText(emitted.substring(i, i + 1), emitterCharColor, Color.BLACK);
                recievedString[i] = new RectangleText(recieverCharColor, Color.BLACK);
                emittedString[i].setBounds((i + 1) * 0.05, 0.05, 0.05, 0.05);
                // Received boxes are right-aligned, mirroring the left margin: with 3 letters they
                // sit at x = 0.80, 0.85 and 0.90, so the last one ends at 0.95.
                recievedString[i].setBounds(1 - (emittedString.length - i + 1) * 0.05, 0.05, 0.05, 0.05);
            }

            emittedChars = new OvalText[model.getCharCount()];
            recievedChars = new OvalText[model.getCharCount()];
            emittedToChannel = new Connection[model.getCharCount()];
            channelToRecieved = new Connection[model.getCharCount()];

            // The column starts at 0.5 - count * 1.5 * height but never above 0.2. The step
            // between ovals, in oval heights, is at most 3 and shrinks so the column fits before
            // 1.0. With 4 ovals: y = 0.2, step 3, so they sit at 0.20, 0.35, 0.50 and 0.65. With
            // 10 ovals the step is 1.6, and the last one sits at 0.92.
            double x = charSize.getWidth();
            double w = charSize.getHeight();
            double y = 0.5 - model.getCharCount() * 1.5 * w;
            y = Math.max(y, 0.2);
            double increment = Math.min(3, (1 - y) / (w * model.getCharCount()));

            int count = model.getCharCount();
            for (int i = 0; i < count; i++) {
                String str = String.valueOf(model.getChar(i));

                emittedChars[i] = new OvalText(str, emitterCharColor, Color.BLACK);
                recievedChars[i] = new OvalText(str, recieverCharColor, Color.BLACK);
                emittedToChannel[i] = new Connection(emittedChars[i], center, new LineNormal());
                // Only the centre-to-receiver paths carry an arrow cap at the receiver end.
                channelToRecieved[i] = new Connection(center, recievedChars[i], new LineNormal(), null, new ArrowCap(
                        arrowSize));

                // Sender ovals sit one height from the left edge; receiver ovals mirror them at 1
                // - width - height, which is 0.85 with the defaults.
                emittedChars[i].setBounds(charSize.getHeight(), y, x, w);
                recievedChars[i].setBounds(1 - x - charSize.getHeight(), y, x, w);
                y += increment * w;
            }
        }
    }

    /**
     * Animates a bar's progress from the value it has when the animation starts to a fixed target,
     * with the progress passed through AMath.smooth first. oldValue is read in start rather than
     * in the constructor, so consecutive ProgressTo steps on the same bar continue from where the
     * previous one ended.
     */
    private static class ProgressTo extends ProgressAnimation {
        private double value, oldValue;

        private ProgressBar bar;

        public ProgressTo(ProgressBar bar, double value, int t, int duration) {
            super(t, duration);

            this.bar = bar;
            this.value = value;
        }

        @Override
        public void start(Context context) {
            oldValue = bar.getProgress();

            super.start(context);
        }

        @Override
        protected void progress(Context context, double progress) {
            progress = AMath.smooth(progress);

            // Linear blend between the old and target values: from 0.8 to 0.4 at a smoothed
            // progress of 0.5 the bar shows 0.6.
            bar.setProgress(value * progress + (1 - progress) * oldValue);
        }
    }
}
