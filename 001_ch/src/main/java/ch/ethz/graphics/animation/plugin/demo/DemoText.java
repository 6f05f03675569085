package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.compile.CompileTextMode;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.OvalText;
import ch.ethz.graphics.animation.module.basic.primitives.RectangleText;
import ch.ethz.graphics.animation.module.basic.primitives.StyledRectangleText;
import ch.ethz.graphics.animation.module.basic.primitives.Triangle;
import ch.ethz.graphics.animation.module.basic.text.BBChapter;
import ch.ethz.graphics.animation.module.basic.text.BBParser;
import ch.ethz.graphics.animation.module.basic.text.BBTextMode;
import ch.ethz.graphics.animation.module.basic.text.ResizableBBTextMode;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;
import ch.ethz.graphics.animation.module.preparation.helper.ConditionalText;

import java.applet.Applet;
import java.awt.Color;
import java.io.IOException;
import java.util.Map;

/**
 * Three parts play in sequence and share the time counter: plain shapes with text, a BB-styled
 * text, then explanation chapters loaded from the cache.
 */
public class DemoText extends AbstractDemo {

    public DemoText(int time, int duration) {
        super(time, duration);
    }

    @Override
    public AnimationList create(Preparation preparation, Progress progress, Core core) {
        // create the final animation list
        AnimationList list = new AnimationList();

        // add initial information
        list.add(showInfo(core.getLanguageManager().getLanguage().get(core.getModuleID(),
                "demo.text")));

        // get the applet for the text modes
        Applet applet = core.getApplet();

        // add a simple text to the animation list
        list.add(createSimple());

        // add a styled text to the animation list
        list.add(createStyled(applet));

        // add the explanation to the animation list
        list.add(createExplanation(core, applet));

        return list;
    }

    private AnimationList createSimple() {
        // create new animation list
        AnimationList list = new AnimationList();

        // create the three components we'll use
        RectangleText rectangle = new RectangleText("Rectangle", new Color(255, 200, 200),
                Color.BLACK);
        OvalText oval = new OvalText("Oval", new Color(200, 255, 200), Color.BLACK);
        AreaText<Triangle> triangle = new AreaText<Triangle>(new Triangle(Triangle.Edge.BOTTOM),
                "Triangle", new Color(200, 200, 255), Color.BLACK);

        // set the bounds of the components
        rectangle.setBounds(0.1, 0.3, 0.6, 0.1);
        // The bounds step 0.1 right and 0.2 down per shape, so the three shapes do not overlap.
        oval.setBounds(0.2, 0.5, 0.6, 0.1);
        triangle.setBounds(0.3, 0.7, 0.6, 0.1);

        // animate, wait and animate back
        list.add(new FadeIn(rectangle, getTime(), getDuration()));
        list.add(new FadeIn(oval, getTime(), getDuration()));
        list.add(new FadeIn(triangle, getTime(), getDuration()));
        // Two steps pass between fading in and fading out, so the shapes stay visible for a while.
        increaseTime();
        increaseTime();
        list.add(new FadeOut(rectangle, getTime(), getDuration()));
        list.add(new FadeOut(oval, getTime(), getDuration()));
        list.add(new FadeOut(triangle, getTime(), getDuration()));
        increaseTime();

        return list;
    }

    private AnimationList createStyled(Applet applet) {
        // create new animation list
        AnimationList list = new AnimationList();

        // On IOException the trace is printed and only what was added so far is returned. Steps
        // not yet reached do not advance the time, so the explanation starts earlier.
        try {
            // create the styled rectangle text
            StyledRectangleText styled = new StyledRectangleText(100, 20);

            // create styled text mode
            ResizableBBTextMode mode = new ResizableBBTextMode(applet);

            // create parser for styled text
            BBParser parser = new BBParser(applet);

            // parse chapter with BBParser
            BBChapter chapter = parser.parseChapter("[b][u]Text[/b][/u] [i][link eth ETH][/i]");

            // add the text to the text mode
            mode.append(chapter);

            // set this text mode to the styled rectangle text
            styled.setMode(mode);

            // and position the text
            styled.setBounds(0.2, 0.5, 0.6, 0.1);
            styled.setColor(Color.GREEN);

            // animate, wait and animate again
            list.add(new FadeIn(styled, getTime(), getDuration()));
            // Same pattern as the simple shapes: visible for two steps, then faded out.
            increaseTime();
            increaseTime();
            list.add(new FadeOut(styled, getTime(), getDuration()));
            increaseTime();

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        // and return the list of animations
        return list;

    }

    /**
     * The mode is compiled first in the list, before the title and the keyed texts that use it.
     */
    private AnimationList createExplanation(Core core, Applet applet) {
        // create new animation list
        AnimationList list = new AnimationList();

        // create styled text mode
        BBTextMode mode = new BBTextMode(applet);

        // compile this text mode
        list.add(new CompileTextMode(mode));

        // module
        String id = core.getModuleID();
        Cache cache = core.getCache();
        // The language name is appended to "text" to form the cache key, so each language has its
        // own chapter set.
        String language = core.getLanguageManager().getLanguage().getName();

        // load the chapters from the cache
        Map<String, BBChapter> chapters = cache.chapters(id, "text" + language);

        // create conditional text
        ConditionalText text = new ConditionalText(mode);

        // add the chapters to the list
        text.add(chapters);

        // compile the title chapter
        list.add(text.compile("title"));

        // Shows chapters key1 to key5, each at its own time step. The cached chapters need these
        // keys plus "title".
        for (int i = 1; i <= 5; i++) {
            // show the text of the key
            list.add(text.text("key" + i, getTime()));
            increaseTime();
        }

        return list;
    }
}
