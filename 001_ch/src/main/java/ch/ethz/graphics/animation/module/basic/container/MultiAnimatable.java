package ch.ethz.graphics.animation.module.basic.container;

import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.Graphics2D;

/**
 * A class to store multiple {@link Animatable} instances in one and provide an interface to all containing
 * animatables. Storage of elements is provided by {@link Container}.
 */
public class MultiAnimatable extends Container<Animatable> implements Animatable {
    /**
     * The {@link AnimationDisplay} is stored and set to newly added elements
     */
    private AnimationDisplay display;

    /**
     * The {@link AnimatableContext} is stored and set to newly added elements
     */
    private AnimatableContext context;

    /**
     * Creates a new container and initializes it with the given elements
     * 
     * @param animatables
     *            A list of elements to store
     */
    public MultiAnimatable(Animatable... animatables) {
        // display and context are still null here, so the initial elements are handed null until
        // the setters below are called.
        this.add(animatables);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#added(Object)
     */
    @Override
    protected void added(Animatable e) {
        // A new element inherits whatever display and context are stored now, which may be null.
        e.setAnimationDisplay(display);
        e.setAnimatableContext(context);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#removed(Object)
     */
    @Override
    protected void removed(Animatable e) {
        // A removed element is left with no display and no context.
        e.setAnimationDisplay(null);
        e.setAnimatableContext(null);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Animatable#setAnimatableContext(AnimatableContext)
     */
    @Override
    public void setAnimatableContext(AnimatableContext context) {
        // Stored before propagating, so that elements added later receive the same context.
        this.context = context;
        for (Animatable animatable : this) {
            animatable.setAnimatableContext(context);
        }
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Animatable#paint(Graphics2D)
     */
    @Override
    public void paint(Graphics2D g) {
        // Elements are painted in list order, so later elements are drawn over earlier ones.
        for (Animatable animatable : this) {
            animatable.paint(g);
        }
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Animatable#setAnimationDisplay(AnimationDisplay)
     */
    @Override
    public void setAnimationDisplay(AnimationDisplay display) {
        // Stored for later additions, as with the context.
        this.display = display;
        for (Animatable animatable : this) {
            animatable.setAnimationDisplay(display);
        }
    }
}
