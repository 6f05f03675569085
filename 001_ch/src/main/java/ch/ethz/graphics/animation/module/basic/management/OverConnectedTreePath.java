package ch.ethz.graphics.animation.module.basic.management;

/**
 * This is a special implementation of ConnectedTreePath that returns always -1
 * for the child index as well as the depth.<br/>
 * This oject can be used to process actions on a child node on a ConnectedTree,
 * as the action must also be run on the own node.
 * 
 * @see ConnectedTree
 * 
 * @param <P>
 *            the contain type of the tree
 */
public class OverConnectedTreePath <P> implements ConnectedTreePath <P> {
	/**
	 * Returns -1 for any parent and depth; a depth of -1 lies one above the root path, whose depth
	 * is 0.
	 */
	public int getChildIndex(P parent, int depth) { return -1; }
	public int getDepth() { return -1; }
}
