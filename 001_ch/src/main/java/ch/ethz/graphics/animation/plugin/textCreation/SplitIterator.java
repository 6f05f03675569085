/*
 * Passes each element of the wrapped iterator through unchanged while recording the first copy
 * elements returned into a list; removal is unsupported.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SplitIterator<E> implements Iterator<E>
{
	private List<E> splitted;
	private Iterator<E> original;
	private int copy;

	public SplitIterator(Iterator<E> original, int copy)
	{
		this.original = original;
		this.splitted = new ArrayList<E>(copy);
		this.copy = copy;
	}

	/**
	 * The returned list is the live field, so it grows as next is called.
	 */
	public List<E> getCopy()
	{
		return splitted;
	}

	public boolean hasNext()
	{
		return original.hasNext();
	}

	public E next()
	{
		E next = original.next();
		// At zero, elements are returned but no longer recorded.
		if (copy > 0)
		{
			copy--;
			splitted.add(next);
		}
		return next;
	}

	public void remove()
	{
		throw new UnsupportedOperationException();
	}
}
