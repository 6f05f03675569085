package ch.ethz.graphics.animation.module.basic.container;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A container to store elements with type E. A container stores elements and provides a method to be iterated
 * over all contained elements. To notify about changes in the content, methods are provided which have to be
 * implemented in inheriting classes. These are: {@link Container#added(Object)} and
 * {@link Container#removed(Object)}.
 * 
 * @param <E>
 *            The type of the added elements
 */
public abstract class Container<E> implements Iterable<E> {
    /**
     * A list of all the elements in the container
     */
    private List<E> list;

    /**
     * Constructor. Initializes the list
     */
    public Container() {
        // The list starts empty, and this is its only assignment, so it is never null afterwards.
        list = new ArrayList<E>();
    }

    /**
     * Adds the given element to the container and notifies the inheriting class via calling
     * {@link #added(Object)}.
     * 
     * @param es
     *            The elements to add
     */
    public void add(E... es) {
        // A bare add(null) arrives here as a null array, not as one null element. Null elements
        // inside a non-null array are stored.
        if (es == null) {
            throw new IllegalArgumentException("the array must not be null");
        }
        // Each element is stored before its hook runs, so added() already finds it in the
        // container. A duplicate is stored and notified again.
        for (E e : es) {
            list.add(e);
            this.added(e);
        }
    }

    /**
     * Inserts the given element to the container at the given position and notifies the inheriting class via
     * calling {@link #added(Object)}.
     * 
     * @param index
     *            The index of the position
     * @param e
     *            The element to add
     */
    public void add(int index, E e) {
        // An index outside 0..size() throws before added() runs. An index of size() appends.
        list.add(index, e);
        this.added(e);
    }

    /**
     * Removes the stored element at the given index.
     * 
     * @param index
     *            The index of the removed element
     */
    public void remove(int index) {
        // The hook runs only after the element has left the list. An invalid index throws before
        // that.
        E e = list.remove(index);
        this.removed(e);
    }

    /**
     * Searches for the given element and removes it. This method uses {@link List#indexOf(Object)} to find the
     * element. If the element is found it will afterwards be removed via {@link #remove(int)}.
     * 
     * @param e
     *            The element to remove
     */
    public void remove(E e) {
        // indexOf matches by equals, so only the first equal element is removed. An absent element
        // is ignored without calling removed().
        int index = list.indexOf(e);
        if (index >= 0) {
            this.remove(index);
        }
    }

    /**
     * Gets the number of stored elements
     * 
     * @return The number of stored elements
     */
    public int size() {
        return list.size();
    }

    /**
     * Gets the stored element at the given index
     * 
     * @param index
     *            The index of the element
     * @return The stored element
     */
    public E get(int index) {
        return list.get(index);
    }

    /**
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<E> iterator() {
        // This is the live list iterator. Changing the container while iterating throws
        // ConcurrentModificationException, and removing through the iterator skips removed().
        return list.iterator();
    }

    /**
     * Called when an element is added to the container. A class which inherits Container has to implement this
     * method.
     * 
     * @param e
     *            The added element
     */
    protected abstract void added(E e);

    /**
     * Called when an element is removed from the container. A class which inherits Container has to implement
     * this method.
     * 
     * @param e
     *            The removed element
     */
    protected abstract void removed(E e);
}
