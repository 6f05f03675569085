package ch.ethz.graphics.animation.module.basic.container;

import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;
import ch.ethz.graphics.animation.module.basic.Boundable;

/**
 * A class to store multiple {@link Boundable} instances in one and provide an interface to all containing
 * boundables. Every element gets the same bounds. Storage of elements is provided by {@link Container}.
 * 
 * @param <B>
 *            The type of the stored elements
 */
public class MultiBoundable<B extends Boundable> extends Container<B> implements Boundable {
    /**
     * The stored bounds
     */
    private double x, y, width, height;

    /**
     * Creates a new container and initializes it with the given elements
     * 
     * @param boundables
     *            A list of elements to store
     */
    @SafeVarargs
    public MultiBoundable(B... boundables) {
        // The bounds are still (0, 0, 0, 0) here, so every initial element is first set to them.
        this.add(boundables);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#added(Object)
     */
    @Override
    protected void added(B b) {
        // A new element takes the container's current bounds.
        b.setBounds(x, y, width, height);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#removed(Object)
     */
    @Override
    protected void removed(B b) {
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#getBounds()
     */
    @Override
    public DoubleRectangle getBounds() {
        // A new rectangle each time, so callers may keep it as a snapshot.
        return new DoubleRectangle(x, y, width, height);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#getX()
     */
    @Override
    public double getX() {
        return x;
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#getY()
     */
    @Override
    public double getY() {
        return y;
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#getWidth()
     */
    @Override
    public double getWidth() {
        return width;
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#getHeight()
     */
    @Override
    public double getHeight() {
        return height;
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#getLocation()
     */
    @Override
    public DoublePoint getLocation() {
        return new DoublePoint(x, y);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#getSize()
     */
    @Override
    public DoubleDimension getSize() {
        return new DoubleDimension(width, height);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#setBounds(DoubleRectangle)
     */
    @Override
    public void setBounds(DoubleRectangle bounds) {
        // Only the values are taken; the given rectangle is neither stored nor passed on.
        this.setBounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#setBounds(double, double, double, double)
     */
    @Override
    public void setBounds(double x, double y, double width, double height) {
        // Stored first, so that elements added later receive the same bounds.
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        for (B b : this) {
            b.setBounds(x, y, width, height);
        }
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#setX(double)
     */
    @Override
    public void setX(double x) {
        this.setBounds(x, y, width, height);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#setY(double)
     */
    @Override
    public void setY(double y) {
        this.setBounds(x, y, width, height);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#setWidth(double)
     */
    @Override
    public void setWidth(double width) {
        this.setBounds(x, y, width, height);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#setHeight(double)
     */
    @Override
    public void setHeight(double height) {
        this.setBounds(x, y, width, height);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#setLocation(double, double)
     */
    @Override
    public void setLocation(double x, double y) {
        this.setBounds(x, y, width, height);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Boundable#setSize(double, double)
     */
    @Override
    public void setSize(double width, double height) {
        this.setBounds(x, y, width, height);
    }

}
