package ch.ethz.graphics.animation.module.basic.container;

import ch.ethz.graphics.animation.module.basic.Blendable;

/**
 * A class to store multiple {@link Blendable} instances in one and provide an interface to all containing
 * blendables. Storage of elements is provided by {@link Container}.
 */
public class MultiBlendable extends Container<Blendable> implements Blendable {
    /**
     * The stored alpha value
     */
    private float alpha = 1F;

    /**
     * Creates a new container and adds the given elements
     * 
     * @param blendables
     *            A list of elements to store
     */
    public MultiBlendable(Blendable... blendables) {
        // alpha is still 1 here, so every initial element is first set to fully opaque.
        this.add(blendables);
    }

    /**
     * Creates a new container, adds the given element and sets the alpha value
     * 
     * @see #setAlpha(float)
     * @param alpha
     *            The alpha value to set
     * @param blendable
     *            The element to add
     */
    public MultiBlendable(float alpha, Blendable blendable) {
        // The delegated constructor sets the element to alpha 1, and then the given value is
        // applied. An out-of-range alpha throws after that first step.
        this(blendable);
        this.setAlpha(alpha);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#added(Object)
     */
    @Override
    protected void added(Blendable e) {
        // A new element takes the container's current alpha.
        e.setAlpha(alpha);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#removed(Object)
     */
    @Override
    protected void removed(Blendable e) {
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Blendable#setAlpha(float)
     */
    @Override
    public void setAlpha(float alpha) {
        if (alpha < 0F || alpha > 1F) {
            throw new IllegalArgumentException("Alpha must be between 0 and 1");
        }

        // The range check above runs before anything changes. The value is stored first so that
        // later additions match.
        this.alpha = alpha;
        for (Blendable blendable : this) {
            blendable.setAlpha(alpha);
        }
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Blendable#getAlpha()
     */
    @Override
    public float getAlpha() {
        // This reports the container's value, which an element no longer matches if its alpha was
        // set directly.
        return alpha;
    }
}
