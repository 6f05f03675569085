package ch.ethz.graphics.animation.module.basic.management;

/**
 * This is a little abstraction from the <code>int[]</code> which usually
 * specifies the path in a tree from the root to a node.
 * 
 * @see ConnectedTree ConnectedTree for the presentation of a tree with object
 *      of type T
 * 
 * @param <P>
 *            the type of the contain within the tree
 */
public interface ConnectedTreePath <P> {
	/**
	 * Returns the index of the child to traverse from <code>previous</code>.
	 * Every call of this method increments <code>depht</code> by 1.
	 * 
	 * @param previous
	 *            the parent from which the traverse continues
	 * @param depth
	 *            the depth of <code>previous</code> from the root (starts with
	 *            0). However all shorter tree parts must be traversed to the
	 *            last valid index
	 * @return the index of the child to traverse
	 */
	public int getChildIndex(P previous, int depth);
	
	/**
	 * Returns the depth from the root, that can be traversed
	 * 
	 * @return the depth from the root, 0 means the root childs can be traversed
	 */
	public int getDepth();
}
