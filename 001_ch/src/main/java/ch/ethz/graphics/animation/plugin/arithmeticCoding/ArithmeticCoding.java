package ch.ethz.graphics.animation.plugin.arithmeticCoding;

import ch.ethz.graphics.animation.core.language.LanguageManager;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.ReadyListener;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.TextMode;
import ch.ethz.graphics.animation.module.basic.action.AddAction;
import ch.ethz.graphics.animation.module.basic.action.AddTextAction;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.action.ToFront;
import ch.ethz.graphics.animation.module.basic.action.ZOrderChange;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.animations.ColorChange;
import ch.ethz.graphics.animation.module.basic.animations.DeltaLineMove;
import ch.ethz.graphics.animation.module.basic.animations.DeltaMove;
import ch.ethz.graphics.animation.module.basic.compile.CompileAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileComponentAdd;
import ch.ethz.graphics.animation.module.basic.compile.CompileStop;
import ch.ethz.graphics.animation.module.basic.compile.CompileText;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.primitives.DropDownButton;
import ch.ethz.graphics.animation.module.basic.primitives.Line;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;
import ch.ethz.graphics.animation.module.basic.primitives.SimpleText;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Animation: algorithm to calculate arithmetic encoding
 */
public class ArithmeticCoding implements Module {
    /**
     * Top border of the first rectangle
     */
    private double rectTop = 0.3;

    /**
     * Buttom border of the first rectangle
     */
    private double rectBottom = 0.9;

    /**
     * Base line of the letter explaining the text
     */
    private double textBase = 0.15;

    /**
     * Hight of the text explaining the text
     */
    private double textHeight = 0.2;

    /**
     * Approximate sign height
     */
    private double signHeight = 0.05;

    /**
     * Selection sign top
     */
    private double changeTop = 0.1;

    /**
     * Height of the selection sign
     */
    private double changeHeight = 0.1;

    /**
     * Minimum value used when creating a new probability
     */
    public static final double MIN_DELTA = 0.01;

    /**
     * Position of the left most / first rectangle
     */
    private double rectLeft = 0.1;

    /**
     * Width of the first rectangle
     */
    private double rectWidth = 0.025;

    /**
     * Gap between the rectangles in zoom
     */
    private double gapWidth = 0.135;

    /**
     * Gap between border line and text
     */
    private double borderLineTextGap = 0.075;

    /**
     * Time for a rectangle to appear
     */
    private int rectAppearDuration = 500;

    /**
     * Time to create the zoom
     */
    private int gapAppearDuration = 500;

    /**
     * Time to create the border lines on a rectangle
     */
    private int borderLineDuration = 750;

    /**
     * Time to select a rectangle, which represents a new symbol
     */
    private int selectAppearDuration = 1000;

    /**
     * Time to move the box on the selected number
     */
    private int boxDuration = 750;


    /**
     * Number format used to show the doubles
     */
    private DecimalFormat format;

    /**
     * Selected chapters
     */
    private Map<String, BBChapter> chapters;

    /**
     * Used to change the "text selection" field
     */
    private Animation[] textChangeAnimation;

    /**
     * Preperation which is the parent of this animation
     */
    private Preparation preparation;

    /**
     * Preferences dialog with the preferences of this animation/module
     */
    private ArithmeticCodingPreferences preferences;

    /**
     * Text which is encoded
     */
    private char[] text;

    /**
     * Core connected to this module
     */
    private Core core;

    /**
     * Language of the help
     */
    private String helpLanguage;

    /**
     * Help for this animaion/module
     */
    private TextMode help;

    /**
     * default constructor
     */
    public ArithmeticCoding() {
    }

    /**
     * @see ch.ethz.graphics.animation.module.Module#getName()
     */
    @Override
    public String getName() {
        // core is only set by plugin, so plugin must run before this.
        return core.getLanguageManager().getLanguage().get(core.getModuleID(), "plugin");
    }

    /**
     * @see ch.ethz.graphics.animation.module.Module#plugin(ch.ethz.graphics.animation.module.Core)
     */
    @Override
    public void plugin(Core core) {
        this.core = core;
        ClassLoader loader = getClass().getClassLoader();
        String id = core.getModuleID();
        LanguageManager language = core.getLanguageManager();
        for (String name : language.getLanguages()) {
            // The keys "text" + language and "help" + language must match the lookups in
            // createAnimation and getHelp.
            language.addRessource(name, id, loader.getResource("data/plugin/" + name
                    + "/arithmetic.xml"));
            core.getCache().store(id, "text" + name, loader.getResource("data/plugin/" + name + "/arithmetic.txt"));
            core.getCache().store(id, "help" + name, loader.getResource("data/plugin/" + name + "/arithmeticHelp.txt"));
        }
    }

    /**
     * @see ch.ethz.graphics.animation.module.Module#getHelp()
     */
    @Override
    public TextMode getHelp() {
        String language = core.getLanguageManager().getLanguage().getName();
        // The cached help is dropped when the active language changes, so it is rebuilt in the new
        // language.
        if (helpLanguage == null || !helpLanguage.equals(language)) {
            help = null;
            helpLanguage = language;
        }
        if (help == null) {
            Map<String, BBChapter> chapters =
                    core.getCache().chapters(core.getModuleID(),
                            "help" + core.getLanguageManager().getLanguage().getName());
            BBTextMode mode = new BBTextMode(core.getApplet());
            mode.append(chapters.get("help"));
            help = mode;
        }
        return help;
    }

    /**
     * Ensures that the preferences are active
     */
    protected void ensurePreferences() {
        if (preferences == null) {
            preferences =
                    new ArithmeticCodingPreferences(this, core.getModuleID(), core.getLanguageManager(),
                            core.getParameters());
        }
    }

    /**
     * @see ch.ethz.graphics.animation.module.Module#getPreferences()
     */
    @Override
    public JComponent getPreferences() {
        ensurePreferences();
        return preferences;
    }

    /**
     * @see ch.ethz.graphics.animation.module.Module#addReadyListener(ch.ethz.graphics.animation.module.ReadyListener)
     */
    @Override
    public void addReadyListener(ReadyListener listener) {
        ensurePreferences();
        preferences.addReadyListener(listener);
    }

    /**
     * @see ch.ethz.graphics.animation.module.Module#getReadyState()
     */
    @Override
    public ReadyState getReadyState() {
        ensurePreferences();
        return preferences.getReadyState();
    }

    /**
     * @see ch.ethz.graphics.animation.module.Module#getReadyText()
     */
    @Override
    public String getReadyText() {
        ensurePreferences();
        return preferences.getReadyText();
    }

    /**
     * @see ch.ethz.graphics.animation.module.Module#removeReadyListener(ch.ethz.graphics.animation.module.ReadyListener)
     */
    @Override
    public void removeReadyListener(ReadyListener listener) {
        ensurePreferences();
        preferences.removeReadyListener(listener);
    }

    /**
     * @see ch.ethz.graphics.animation.module.Module#createAnimation(ch.ethz.graphics.animation.module.preparation.Preparation, ch.ethz.graphics.animation.module.preparation.Progress)
     */
    @Override
    public AnimationList createAnimation(Preparation preparation, Progress progress) {
        this.preparation = preparation;
        return createAnimation(preparation, false);
    }

    /**
     * Creates the animation of the encoding of the text
     * 
     * @param preparation
     *            preparation which is the parent of this animation
     * @param reanimate
     *            <code>true</code> to keep the current text and its selection fields
     * @return the created animation
     */
    public AnimationList createAnimation(Preparation preparation, boolean reanimate) {
        // preferences must already exist here, as this method does not call ensurePreferences.
        double[] p = preferences.getProbabillities();
        char[] signs = preferences.getSymbols();

        if (!reanimate) {
            text = preferences.getText();
        }
        // The pattern "." plus one '#' per symbol gives at most that many fraction digits and no
        // leading integer digit. Example: three symbols give ".###", so 0.525 prints as ".525",
        // matching the ".0" label.
        String s = ".";
        for (int i = 0; i < text.length; i++) {
            s += "#";
        }
        format = new DecimalFormat(s);
        AnimationList animation = new AnimationList();

        BBTextMode textMode = new BBTextMode(core.getApplet());
        animation.add(new CompileTextMode(textMode));

        chapters =
                core.getCache().chapters(core.getModuleID(),
                        "text" + core.getLanguageManager().getLanguage().getName());

        if (preferences.isChangeable()) {
            // On reanimation the existing drop-down components are reused, so their listeners,
            // each bound to its position, stay attached.
            if (!reanimate) {
                textChangeAnimation = new Animation[text.length];
                for (int i = 0; i < text.length; i++) {
                    textChangeAnimation[i] = createTextSignSelectAnimation(signs, text[i], i);
                }
            }
            for (Animation textChange : textChangeAnimation) {
                animation.add(textChange);
            }
        } else {
            animation.add(createText(text));
        }

        int time = 0;

        double x = rectLeft;

        double alpha = 0.0;
        double beta = 1.0;

        animation.add(new CompileText(chapters.get("start"), textMode));

        // Only the first three symbols get the full explanation: border lines for i < 2, selection
        // for i < 3, chapters at fixed steps. Later symbols only add a rectangle, moving labels
        // and a zoom.
        for (int i = 0; i < text.length; i++) {
            animation.add(createRectangle(x, rectWidth, time, rectAppearDuration, signs, p));
            time += rectAppearDuration;
            x += rectWidth;
            if (i == 1) {
                if (preferences.isStopping()) {
                    animation.add(new CompileStop(time));
                }
                // The text is added one time unit before the stop at the same moment, so it is
                // scheduled ahead of the pause. The same -1 is used at the other stops.
                animation.add(new AddTextAction(chapters.get("enlarge"), textMode, time - 1));
            }

            // If the symbol is not among the signs, index stays 0, so it is encoded as the first
            // symbol.
            int index = 0;
            for (int j = 0; j < signs.length; j++) {
                if (text[i] == signs[j]) {
                    index = j;
                    break;
                }
            }

            int intervallAppearTime = time;

            if (i == 0) {
                animation.add(new AddTextAction(chapters.get("0-1"), textMode, time + borderLineDuration / 2 - 1));
            }

            if (i < 2) {
                BBChapter chapter = null;
                if (i == 1) {
                    chapter = chapters.get("second");
                }
                animation.add(createBorderLines(p, x, alpha, beta, time, borderLineDuration, index,
                        chapter, textMode));
                time += borderLineDuration;
            }

            if (i == 0) {
                animation.add(createTopDownLabels(x - rectWidth, time - borderLineDuration / 2, selectAppearDuration));
            }

            if (i < 3) {
                BBChapter chapter = null;
                if (i == 0) {
                    chapter = chapters.get("first");
                } else if (i == 1) {
                    chapter = chapters.get("enlarge2");
                } else if (i == 2) {
                    chapter = chapters.get("third");
                }
                animation.add(createSelect(x, p, signs, index, time - borderLineDuration, selectAppearDuration,
                        borderLineDuration, chapter, textMode));
                time += selectAppearDuration;
            }

            // The moving labels use alpha and beta before they are narrowed below, so they show
            // the borders of the selected slice within the current interval. In every branch their
            // horizontal move starts exactly at the current time, when the zoom starts.
            if (i + 1 < text.length) {
                if (i < 2) {
                    // For the first two symbols the labels appear with the border lines, wait out
                    // the selection, then move: time - 750 - 1000 + 750 + 1000 equals the current
                    // time.
                    animation.add(createMovingBorderLines(p, index, x, x + gapWidth - rectWidth, alpha, beta, time
                            - borderLineDuration - selectAppearDuration, borderLineDuration, selectAppearDuration,
                            gapAppearDuration));
                } else if (i < 3) {
                    animation.add(createMovingBorderLines(p, index, x, x + gapWidth - rectWidth, alpha, beta,
                            time - selectAppearDuration, selectAppearDuration, 0, gapAppearDuration));
                } else {
                    // From the fourth symbol on there are no other border lines and no selection,
                    // so only these two labels are shown, and time advances by their appear
                    // duration.
                    animation.add(createMovingBorderLines(p, index, x, x + gapWidth - rectWidth, alpha, beta, time,
                            borderLineDuration, 0, gapAppearDuration));
                    time += borderLineDuration;
                }
            }
            double sum = 0.0;
            for (int j = 0; j < index; j++) {
                sum += p[j];
            }
            // The width must be taken before alpha moves, and beta must be built from the new
            // alpha. Example: p = {0.5, 0.3, 0.2}, index 1 on [0,1) gives [.5,.8); then index 0
            // gives [.5,.65).
            double size = beta - alpha;
            alpha += size * sum;
            beta = alpha + p[index] * size;
            if (i + 1 < text.length) {
                animation.add(createZoom(x, x + gapWidth, time, gapAppearDuration, p, index));
                time += gapAppearDuration;
                x += gapWidth;
            } else {
                // Waiting time - intervallAppearTime keeps the final border labels until all steps
                // of the last symbol have run, then they move into the box.
                animation.add(createCodeBox(alpha, beta, x, p, index, intervallAppearTime, borderLineDuration, time
                        - intervallAppearTime, boxDuration, boxDuration));
                if (preferences.isStopping()) {
                    animation.add(new CompileStop(time + borderLineDuration / 2));
                }
                animation.add(new AddTextAction(chapters.get("code"), textMode, time + borderLineDuration / 2 - 1));
                // The end time depends on how many explanation steps ran, so short texts of 1 to 3
                // symbols use shorter formulas than the general case.
                int endTime = 0;
                if (text.length == 1) {
                    endTime = 2 * time - intervallAppearTime + boxDuration / 2;
                } else if (text.length == 2) {
                    endTime = 2 * time - intervallAppearTime + boxDuration / 2;
                } else if (text.length == 3) {
                    endTime = 2 * time + borderLineDuration - intervallAppearTime + boxDuration / 2;
                } else {
                    endTime =
                            2 * time + borderLineDuration - intervallAppearTime + boxDuration + boxDuration;
                }
                animation.add(new AddTextAction(chapters.get("end"), textMode, endTime));
                animation.add(new AnimationEnd(textMode, preparation, endTime));
            }
        }
        return animation;
    }

    /**
     * Changes the sign at position <code>index</code> to <code>sign</code>
     * 
     * @param index
     *            position of the sign
     * @param sign
     *            new sign at position <code>index</code>
     * @exception IllegalArgumentException
     *                index not between 0 and text length
     */
    protected void changeSign(int index, char sign) {
        // text must have been set by a previous createAnimation. The change is written in place
        // and kept, because reanimation does not reload the text from the preferences.
        if (index >= 0 && index < text.length) {
            text[index] = sign;
            preparation.reanimate(createAnimation(preparation, true));
        } else {
            throw new IllegalArgumentException("Index must be between 0 and textlength");
        }
    }

    private Animation createTextSignSelectAnimation(char[] signs, char selection,
            final int index) {
        // Same x formula as createText, so each drop-down sits where the plain letter would.
        final double x =
                rectLeft - textHeight / 10d + index * (gapWidth + rectWidth);
        final DropDownButton menu =
                new DropDownButton(x, changeTop, gapWidth, changeHeight);

        menu.getButton().setText(String.valueOf(selection));

        ActionListener listener = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The new symbol is taken from the first character of the action command.
                char sign = e.getActionCommand().charAt(0);
                menu.getButton().setText(String.valueOf(sign));
                changeSign(index, sign);
            }
        };

        for (char s : signs) {
            menu.add(String.valueOf(s)).addActionListener(listener);
        }

        return new CompileComponentAdd(menu);
    }

    private AnimationList createText(char[] signs) {
        AnimationList animation = new AnimationList();

        double x = rectLeft - textHeight / 10d;
        for (int i = 0; i < signs.length; i++) {
            SimpleText text = new SimpleText(String.valueOf(signs[i]), Color.BLACK, x, textBase, textHeight);
            animation.add(new CompileAdd(text));
            x += gapWidth + rectWidth;
        }

        return animation;
    }

    /**
     * Creates the zoom lines which go from one box to the next (from left to right)
     * 
     * @param left
     *            x position in the left rectangle
     * @param right
     *            x posiion in the right rectangle
     * @param appear
     *            animation time at which the the zoom lines start to appear
     * @param timeToAppear
     *            time from start of appear to the end of appearing
     * @param probabilities
     *            list of the probabilities of the symbols
     * @param index
     *            index of the sign to mark
     */
    private AnimationList createZoom(double left, double right, int appear, int timeToAppear,
            double[] probabilities, int index) {
        double yTop = befor(probabilities, index);
        double yBottom = yTop + height(probabilities[index]);
        // Both lines start with zero length at the selected slice's top and bottom and end at the
        // top and bottom of the full next rectangle.
        Line topLine = new Line(left, yTop, left, yTop);
        Line bottomLine = new Line(left, yBottom, left, yBottom);

        AnimationList animation = new AnimationList();
        animation.add(new AddAction(topLine, appear));
        animation.add(new AddAction(bottomLine, appear));
        animation.add(new DeltaLineMove(topLine, true, right - left, rectTop - yTop, appear, timeToAppear));
        animation.add(new DeltaLineMove(bottomLine, true, right - left, rectBottom - yBottom,
                appear, timeToAppear));
        return animation;
    }

    /**
     * Creates the border lines at <code>x</code> and at the borders given by
     * <code>probabilities</code>, except the two borders of the symbol <code>expect</code>.
     * <p>
     * The create animation is done in 2 parts: first the lines and labels appear, and after a while
     * the labels fade out again.
     * 
     * @param probabilities
     *            probabilities of the symbols
     * @param x
     *            x position of the border lines
     * @param alpha
     *            minimum border of the interval in which the text is encoded
     * @param beta
     *            maximun border of the interval in which the text is encoded
     * @param appear
     *            timer at which the animation should appear
     * @param duration
     *            time to create the border labels
     * @param expect
     *            index of the symbol whose border lines should not be created
     */
    private AnimationList createBorderLines(double[] probabilities, double x, double alpha, double beta, int appear,
            int duration, int expect, BBChapter chapter, BBTextMode mode) {
        double y = rectTop;
        double value = alpha;
        AnimationList animation = new AnimationList();
        // There are n + 1 borders for n symbols, so i runs up to the length. A border is skipped
        // when it is the top (i == expect) or the bottom (i - 1 == expect) of the selected symbol,
        // because createMovingBorderLines draws those two. Example: three symbols with expect 1
        // draw only borders 0 and 3.
        for (int i = 0; i <= probabilities.length; i++) {
            if (i != expect && i - 1 != expect) {
                SimpleText text =
                        createBorderLineAppear(value, x, y, animation, appear, duration, duration);
                // The label turns from black back to white during the second half and is removed
                // at the end of the duration.
                animation.add(new ColorChange(text, Color.BLACK, Color.WHITE, appear + duration / 2, duration / 2));
                animation.add(new RemoveAction(text, appear + duration));
            }
            // This guard stops the last border from reading past the array.
            if (i < probabilities.length) {
                y += probabilities[i] * (rectBottom - rectTop);
                value += probabilities[i] * (beta - alpha);
            }
        }
        if (preferences.isStopping()) {
            animation.add(new CompileStop(appear + duration / 2));
        }
        if (chapter != null) {
            animation.add(new AddTextAction(chapter, mode, appear + duration / 2));
        }
        return animation;
    }

    /**
     * Creates the two border lines of the selected symbol at <code>appearX</code> and moves their
     * labels to the next rectangle.
     * <p>
     * The animation is done in 2 parts: first the 2 text appear while the rectangle is selected and
     * then they move horizontaly.
     * 
     * @param probabilities
     *            probabilities of the symbols
     * @param index
     *            index of the selected symbol
     * @param appearX
     *            x position of the border lines if they are created
     * @param stopX
     *            x position of the border lines if they stop to move
     * @param alpha
     *            minimum border of the interval in which the text is encoded
     * @param beta
     *            maximun border of the interval in which the text is encoded
     * @param appear
     *            timer at which the animation should appear
     * @param appearDuration
     *            time to create the border labels
     * @param waitDuration
     *            duration to wait while the rectangle is marked
     * @param moveDuration
     *            duration to move the lines
     */
    private AnimationList createMovingBorderLines(double[] probabilities, int index, double appearX, double stopX, double alpha, double beta, int appear, int appearDuration, int waitDuration, int moveDuration) {
        double alphaY = rectTop;
        double alphaValue = alpha;
        AnimationList animation = new AnimationList();
        for (int i = 0; i < index; i++) {
            alphaY += probabilities[i] * (rectBottom - rectTop);
            alphaValue += probabilities[i] * (beta - alpha);
        }
        double betaY = alphaY + probabilities[index] * (rectBottom - rectTop);
        double betaValue = alphaValue + probabilities[index] * (beta - alpha);
        SimpleText alphaText = createBorderLineAppear(alphaValue, appearX, alphaY, animation, appear, appearDuration, appearDuration + waitDuration);
        SimpleText betaText = createBorderLineAppear(betaValue, appearX, betaY, animation, appear, appearDuration, appearDuration + waitDuration);
        // The alpha label ends just above the rectangle top, and the beta label just below the
        // rectangle bottom, matching the zoom that stretches the selected slice to the full next
        // rectangle.
        animation.add(new DeltaMove(alphaText, stopX - appearX - 0.05, rectTop - signHeight - alphaY, appear + appearDuration + waitDuration, moveDuration));
        animation.add(new DeltaMove(betaText, stopX - appearX - 0.05, rectBottom + signHeight / 2.0 - betaY, appear + appearDuration + waitDuration, moveDuration));
        return animation;
    }

    /**
     * Creates a border line at <code>x</code>, <code>y</code> with a label showing
     * <code>value</code>.
     * <p>
     * The animation is done in 2 parts: first the text and the line appear and then, after
     * <code>lineShowDuration</code>, the line fades out again.
     * 
     * @param value
     *            value which should be show at the border line
     * @param x
     *            x position of the border lines if they are created
     * @param y
     *            y position of the border lines if they are created
     * @param animation
     *            animation where the text should be added
     * @param appear
     *            timer at which the animation should appear
     * @param duration
     *            time to create the border labels
     * @param lineShowDuration
     *            time for which the line should be shown
     * @return the label of the border line
     */
    private SimpleText createBorderLineAppear(double value, double x, double y, AnimationList animation, int appear,
            int duration, int lineShowDuration) {
        // The line is 0.05 wide and starts transparent. It fades in during the first half of
        // duration and fades out during the last half before its removal. With lineShowDuration
        // equal to duration, the fade-out starts exactly when the fade-in ends.
        Line line = new Line(x, y, x + 0.05, y, Color.BLACK);
        line.setAlpha(0.0f);
        SimpleText text =
                new SimpleText(format.format(value), Color.WHITE,
                        x + borderLineTextGap, y + signHeight / 2.0, signHeight);
        animation.add(new AddAction(line, appear));
        animation.add(new AddAction(text, appear));
        animation.add(new RemoveAction(line, appear + lineShowDuration));
        animation.add(new ColorChange(text, Color.WHITE, Color.BLACK, appear, duration / 2));
        animation.add(new AlphaChange(line, 0.0f, 1.0f, appear, duration / 2));
        animation.add(new AlphaChange(line, 1.0f, 0.0f, appear + lineShowDuration - duration
                / 2, duration / 2));
        return text;
    }

    /**
     * Creates the labels .0 and 1.0 at the top and bottom of the first rectangle
     * 
     * @param x
     *            x position of the labels
     * @param appear
     *            timer at which the animation should appear
     * @param duration
     *            time to write the text
     */
    private AnimationList createTopDownLabels(double x, int appear, int duration) {
        AnimationList animation = new AnimationList();

        // ".0" matches how the number format prints zero with no integer digit.
        SimpleText textZero = new SimpleText(".0", Color.WHITE, x, rectTop - signHeight / 2.0, signHeight);
        SimpleText textOne = new SimpleText("1.0", Color.WHITE, x, rectBottom + signHeight, signHeight);
        animation.add(new AddAction(textZero, appear));
        animation.add(new AddAction(textOne, appear));
        animation.add(new ColorChange(textZero, Color.WHITE, Color.BLACK, appear, duration));
        animation.add(new ColorChange(textOne, Color.WHITE, Color.BLACK, appear, duration));

        return animation;
    }

    /**
     * Create rectangles, one for each of the <code>signs</code> and with hight proportional to the
     * probabilities
     * 
     * @param left
     *            left position of the rectangle
     * @param width
     *            width of the rectangle
     * @param appear
     *            timer at which the animation should appear
     * @param timeToAppear
     *            time for one rectangle
     * @param signs
     *            signs used
     * @param probabilities
     *            probabilities of the signs
     */
    private AnimationList createRectangle(double left, double width, int appear, int timeToAppear, char[] signs, double[] probabilities) {
        AnimationList animation = new AnimationList();
        double y = befor(probabilities, 0);
        // Slices are stacked from rectTop. The stack reaches rectBottom only when the
        // probabilities sum to 1.
        for (int i = 0; i < probabilities.length; i++) {
            double p = probabilities[i];
            double height = height(p);

            Rectangle rectangle = new Rectangle(left, y, width, height);
            rectangle.setBackground(true);
            rectangle.setBorder(true);
            rectangle.setColor(createColor(i, probabilities.length));
            rectangle.setAlpha(0.0f);

            AddAction add = new AddAction(rectangle, appear);
            AlphaChange change =
                    new AlphaChange(rectangle, 0.0f, 1.0f, appear, timeToAppear);

            animation.add(add);
            animation.add(change);

            y += height;
        }

        return animation;
    }

    /**
     * Highlights the symbol at <code>index</code> and greys out the other symbols
     * 
     * @param x
     *            x posiont of the signs
     * @param probabilities
     *            probabilities of the symbols
     * @param signs
     *            symbols
     * @param index
     *            index of the symbol to select
     * @param appear
     *            animation time at which the animation should start
     * @param duration
     *            time to select the symbol
     */
    private AnimationList createSelect(double x, double[] probabilities, char[] signs, int index, int appear,
            int duration, int wait, BBChapter chapter, BBTextMode mode) {
        double sum = rectTop;
        double scale = rectBottom - rectTop;
        AnimationList animation = new AnimationList();
        for (int i = 0; i < signs.length; i++) {
            sum += scale * probabilities[i];
            // sum is the bottom of slice i, so the baseline sits half a sign height below the
            // slice middle, which centres the letter vertically.
            SimpleText text =
                    new SimpleText(String.valueOf(signs[i]), Color.WHITE, x + 0.025, sum
                            - (scale * probabilities[i] - signHeight) / 2.0, signHeight);
            animation.add(new AddAction(text, appear));
            // Each letter fades in over duration/2, holds red if selected or gray otherwise for
            // wait, then fades out over duration/2, which is duration + wait in total.
            if (i == index) {
                animation.add(new ColorChange(text, Color.WHITE, Color.BLACK, appear, duration / 2));
                animation.add(new ColorChange(text, Color.BLACK, Color.RED, appear + duration
                        / 2, wait));
                animation.add(new ColorChange(text, Color.RED, Color.WHITE, appear + wait + duration
                        / 2, duration / 2));
            } else {
                animation.add(new ColorChange(text, Color.WHITE, Color.BLACK, appear, duration / 2));
                animation.add(new ColorChange(text, Color.BLACK, Color.GRAY, appear + duration
                        / 2, wait));
                animation.add(new ColorChange(text, Color.GRAY, Color.WHITE, appear + wait + duration
                        / 2, duration / 2));
            }
        }
        if (preferences.isStopping()) {
            // Integer division: duration 1000 gives 333 * 2 = 666.
            animation.add(new CompileStop(appear + wait + duration / 3 * 2));
        }
        if (chapter != null) {
            animation.add(new AddTextAction(chapter, mode, appear + wait + duration / 3
                    * 2 - 1));
        }
        return animation;
    }

    /**
     * Creates and move the box with the number to the last rectangle, which shows the arithmetic
     * code of the encoded text
     * 
     * @param alpha
     *            alpha of the last interval
     * @param beta
     *            beta of the last interval
     * @param x
     *            x position of the last rectangle
     * @param probabilities
     *            probabilities of the characters
     * @param index
     *            index/position of the symbol in <code>probabilities</code> which was selected
     * @param appear
     *            animation time at which to start the animation
     * @param createDuration
     *            time in which the labels should be created
     * @param waitDuration
     *            time to wait before the moving animation should start
     * @param moveDuration
     *            time to move the box with the code
     * @param appearDuration
     *            time to show the number
     */
    private AnimationList createCodeBox(double alpha, double beta, double x, double[] probabilities, int index, int appear, int createDuration, int waitDuration, int moveDuration, int appearDuration) {
        AnimationList animation = new AnimationList();
        // The box starts a tenth of the way from the first rectangle to the last.
        double left = rectLeft + 0.1 * (x - rectLeft);
        double top = (rectBottom + rectTop - 1.5 * textHeight) / 2.0;
        double height = 1.5 * textHeight;
        double alphaY = befor(probabilities, index);
        double betaY = alphaY + height(probabilities[index]);
        SimpleText alphaText = createBorderLineAppear(alpha, x, alphaY, animation, appear, createDuration, createDuration + waitDuration);
        SimpleText betaText = createBorderLineAppear(beta, x, betaY, animation, appear, createDuration, createDuration + waitDuration);
        Rectangle box = new Rectangle(0.1, 1.0, 0.8, height, Color.WHITE, true, true);
        animation.add(new AddAction(box, appear));
        // The box starts at y = 1.0 and slides up to top. Example: (0.9 + 0.3 - 0.3) / 2 = 0.45,
        // so the 0.3-high box spans 0.45 to 0.75, centred on the rectangles.
        animation.add(new DeltaMove(box, 0.0, top - 1.0, appear + createDuration / 2
                + waitDuration, createDuration));
        // The box is pushed back first and the labels brought to the front one unit later, so the
        // labels are drawn over the box.
        animation.add(new ZOrderChange(box, -4, appear + 1));
        animation.add(new ToFront(alphaText, appear + 2));
        animation.add(new ToFront(betaText, appear + 2));
        animation.add(new DeltaMove(alphaText, -x - borderLineTextGap + left, -alphaY + top + signHeight, appear + createDuration + waitDuration, moveDuration));
        animation.add(new DeltaMove(betaText, -x - borderLineTextGap + left, -betaY + top + height - signHeight, appear + createDuration + waitDuration, moveDuration));
        // The shown code is alpha + (beta - alpha) / 6, because half the width minus a third of it
        // leaves a sixth, so it lies strictly inside the final interval whenever beta > alpha.
        // Example: alpha .5, beta .65 gives .575 - .05 = .525.
        SimpleText text = new SimpleText(format.format((alpha + beta) / 2d - (beta - alpha) / 3d), Color.WHITE, left, top + height - 0.4 * textHeight, textHeight);
        animation.add(new AddAction(text, appear + createDuration + moveDuration + waitDuration));
        animation.add(new ColorChange(text, Color.WHITE, Color.BLACK, appear + createDuration + moveDuration + waitDuration, appearDuration));
        return animation;
    }

    /**
     * Calculates the top position of the rectangle of the symbol at <code>index</code>
     * 
     * @param probabilities
     *            probabilities of the symbols
     * @param index
     *            index of the current symbol
     * @return top of the rectangles plus the height of all the probabilites before
     *         <code>index</code>
     */
    public double befor(double[] probabilities, int index) {
        // index 0 returns rectTop. Each earlier symbol adds its scaled height.
        double sum = rectTop;
        for (int i = 0; i < index; i++) {
            sum += height(probabilities[i]);
        }
        return sum;
    }

    /**
     * Calculate height of the probabilty
     * 
     * @param probability
     *            probabilty of a symbol
     * @return scaled to the highlighed area of the rectangles
     */
    public double height(double probability) {
        // The probability is mapped onto the 0.6 span from rectTop to rectBottom. Example: p = 0.5
        // gives 0.3.
        return probability * (rectBottom - rectTop);
    }

    /**
     * Creates the colors of the arithmetic coding algorithm
     * <p>
     * Ensures that count-1 gives red and 0 blue
     * 
     * @param box
     *            index of the symbol/box
     * @param count
     *            Number of symbols/boxes
     * @return Color
     */
    public static Color createColor(int box, int count) {
        // Colours run linearly from blue to red. Example: count 3 gives (0,0,255), (127,0,127) and
        // (255,0,0). With count 1 the division is 0/0, which is NaN, casts to 0, and gives black.
        return new Color((int) (255 * (box / (double) (count - 1))), 0,
                (int) (255 * (1 - box / (double) (count - 1))));
    }
}
