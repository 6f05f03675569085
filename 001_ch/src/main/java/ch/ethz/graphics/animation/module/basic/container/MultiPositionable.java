package ch.ethz.graphics.animation.module.basic.container;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Positionable;

/**
 * A class to store multiple {@link Positionable} instances in one and provide an interface to all containing
 * positionables. Storage of elements is provided by {@link Container}.
 */
public class MultiPositionable extends Container<Positionable> implements Positionable {
    /**
     * The stored position
     */
    private DoublePoint position;

    /**
     * Creates a new container and initializes it with the given elements
     * 
     * @param positionables
     *            A list of elements to store
     */
    public MultiPositionable(Positionable... positionables) {
        // This must be assigned before add(), because added() hands this point to every initial
        // element.
        position = new DoublePoint();

        this.add(positionables);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#added(Object)
     */
    @Override
    protected void added(Positionable p) {
        // Every element receives the very point object the container holds.
        p.setCenter(position);
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.container.Container#removed(Object)
     */
    @Override
    protected void removed(Positionable p) {
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Positionable#getCenter()
     */
    @Override
    public DoublePoint getCenter() {
        // Returns the stored object itself, not a copy.
        return position;
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Positionable#setCenter(DoublePoint)
     * @throws IllegalArgumentException
     *             if the given center is null
     */
    @Override
    public void setCenter(DoublePoint center) {
        // Checked before any assignment, so on null nothing changes, neither here nor in the
        // elements.
        if (center == null) {
            throw new IllegalArgumentException("Center must not be null");
        }

        // The caller's point object becomes the stored one and is passed as is to every element.
        this.position = center;
        for (Positionable p : this) {
            p.setCenter(center);
        }
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Positionable#getCenterX()
     */
    @Override
    public double getCenterX() {
        return position.getX();
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Positionable#getCenterY()
     */
    @Override
    public double getCenterY() {
        return position.getY();
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Positionable#setCenter(double, double)
     */
    @Override
    public void setCenter(double x, double y) {
        // A new point is built, so the previously stored point object is not modified.
        this.setCenter(new DoublePoint(x, y));
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Positionable#setCenterX(double)
     */
    @Override
    public void setCenterX(double x) {
        // Keeps the current Y and goes through setCenter, so all elements move too.
        this.setCenter(x, this.getCenterY());
    }

    /**
     * @see ch.ethz.graphics.animation.module.basic.Positionable#setCenterY(double)
     */
    @Override
    public void setCenterY(double y) {
        // Keeps the current X and follows the same path as setCenterX.
        this.setCenter(this.getCenterX(), y);
    }

}
