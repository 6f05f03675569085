package ch.ethz.graphics.animation.module.basic.container;

import ch.ethz.graphics.animation.module.basic.Colorable;

import java.awt.Color;

/**
 * A class to store multiple {@link Colorable} instances in one and provide an interface to all containing
 * colorables. Storage of elements is provided by {@link Container}.
 */
public class MultiColorable extends Container<Colorable> implements Colorable {
    /**
     * The stored color
     */
    private Color color = Color.BLACK;

    /**
     * Creates a new container and initializes it with the given elements
     * 
     * @param colorables
     *            A list of elements to store
     */
    public MultiColorable(Colorable... colorables) {
        // color is still black here, so every initial element is first set to black.
        this.add(colorables);
    }

    /**
     * Creates a new container and initializes it with the given elements. Afterwards, the container is
     * initialized with the given color via {@link #setColor(Color)}
     * 
     * @param color
     *            The color to set
     * @param colorables
     *            A list of elements to store
     */
    public MultiColorable(Color color, Colorable... colorables) {
        // The delegated constructor sets the elements to black, and then the given color is
        // applied. A null color throws after they were already set to black.
        this(colorables);
        this.setColor(color);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#added(Object)
     */
    @Override
    protected void added(Colorable c) {
        // A new element takes the container's current color.
        c.setColor(color);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#removed(Object)
     */
    @Override
    protected void removed(Colorable c) {
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Colorable#getColor()
     */
    @Override
    public Color getColor() {
        return color;
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Colorable#setColor(Color)
     * @throws IllegalArgumentException
     *             if the given color is null
     */
    @Override
    public void setColor(Color color) {
        // Checked before any assignment, so on null both the container and its elements keep their
        // previous color.
        if (color == null) {
            throw new IllegalArgumentException("Color must not be null");
        }

        // Stored first, so that elements added later receive the same color.
        this.color = color;
        for (Colorable c : this) {
            c.setColor(color);
        }
    }

}
