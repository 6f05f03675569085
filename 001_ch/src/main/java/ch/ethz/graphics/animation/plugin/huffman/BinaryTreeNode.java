package ch.ethz.graphics.animation.plugin.huffman;

import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Boundable;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.basic.action.RemoveAction;
import ch.ethz.graphics.animation.module.basic.animations.AlphaChange;
import ch.ethz.graphics.animation.module.basic.management.ConnectedTree;
import ch.ethz.graphics.animation.module.basic.management.ConnectedTreePath;
import ch.ethz.graphics.animation.module.basic.management.DefaultConnectedTreePath;

import java.util.ArrayList;
import java.util.List;

/**
 Class for storing a tree data structure that is used in the animation.
*/
public class BinaryTreeNode<P extends Animatable & Blendable & Connectable
    & Boundable>
{
    private BinaryTreeNode<P> parent;

    private BinaryTreeNode<P> child0;

    private BinaryTreeNode<P> child1;

    private P value;

    private String text;

    /**
     Constructor. Creates node without children.

     @param value Node value as graphics element.
     @param text Node value as text (always one character).
     */
    public BinaryTreeNode(P value, String text)
    {
        this.value = value;
        this.text = text;
    }

    /**
     Constructor. Creates node with children.

     @param value Node value as graphics element.
     @param child0 Left child.
     @param child1 Right child.
     */
    public BinaryTreeNode(P value, BinaryTreeNode<P> child0,
        BinaryTreeNode<P> child1)
    {
        this.value = value;
        this.child0 = child0;
        this.child1 = child1;
        // Both children must be non-null. Their parent links are set here because getCode,
        // getDepth and createPath walk upward through parent.
        this.child0.parent = this;
        this.child1.parent = this;
    }

    /**
     Checks if this node is a leaf node.
     @return true if node is leaf node.
     */
    public boolean isLeaf()
    {
        // A node left with one child after a removal is not a leaf.
        if (child0 == null && child1 == null)
            return true;
        return false;
    }

    /**
     Returns the binary code for the path from the root to this node. For
     each path element that corresponds to left child, 0 will appended, for
     each element that corresponds to right child, 1 will appended.

     @return Code for path from root to this node.
     */
    public String getCode()
    {
        // The root has an empty code. For example, the left child of the root's right child gets
        // "10".
        if (parent == null)
            return "";
        if (parent.child0 == this)
            return parent.getCode() + "0";
        else
            return parent.getCode() + "1";
    }

    /**
     @return Depth of this node in tree.
     */
    public int getDepth()
    {
        if (parent == null)
            return 0;
        return parent.getDepth() + 1;
    }

    /**
     Creates animation for removing this node from tree and animates removing
     on time.

     @param tree Huffman tree the node is from.
     @param when Time when removing should start.
     @param output List for storing animations that are created by this method.
     */
    public void createRemoveAnimation(ConnectedTree<P> tree, int when,
        AnimationList output)
    {
        createRemoveAnimation(tree, when, false, output);
    }

    /**
     Creates animation for removing this node from tree and animates removing
     on time.

     @param tree Huffman tree the node is from.
     @param when Time when removing should start.
     @param remove If true animation will create removemodifier and add
     removing components from tree.
     @param output List for storing animations that are created by this method.
     */
    private void createRemoveAnimation(ConnectedTree<P> tree, int when,
        boolean remove, AnimationList output)
    {
        // The path is built before selfRemove, because createPath walks the parent links that
        // selfRemove clears.
        ConnectedTreePath<P> path = createPath();

        tree.remove(path, when);
        // The public overload passes false, so the starting node gets no fade here. Each ancestor
        // emptied by the cascade fades from alpha 1 to 0 over the tree duration, then is removed
        // at when + duration.
        if (remove)
        {
            output.add(new AlphaChange((Blendable)value, 1, 0, when,
                tree.getDuration()));
            output.add(new RemoveAction(value, when + tree.getDuration()));
        }

        if (parent != null)
        {
            // The parent is kept in a local because selfRemove sets this.parent to null.
            BinaryTreeNode<P> parent = this.parent;
            selfRemove();
            // The removal cascades upward with the same start time. A parent left with no children
            // is removed too, and so on toward the root.
            if (parent.getChild0() == null && parent.getChild1() == null)
                parent.createRemoveAnimation(tree, when, true, output);
        }
    }

    /**
     @return List of leaf nodes that emanate from this node.
     */
    public List<BinaryTreeNode<P>> listLeafs()
    {
        List<BinaryTreeNode<P>> list = new ArrayList<BinaryTreeNode<P>>();
        listLeafs(list);
        return list;
    }

    /**
     Stores into out all leaf nodes that emanate from this node.

     @param out List for storing leaf nodes.
     */
    private void listLeafs(List<BinaryTreeNode<P>> out)
    {
        // Leaves are collected child0 subtree first, so the list runs left to right.
        if (child0 == null && child1 == null)
        {
            out.add(this);
        } else
        {
            if (child0 != null)
                this.child0.listLeafs(out);
            if (child1 != null)
                child1.listLeafs(out);
        }
    }

    /**
     @return Connected tree path for reaching this node.
     */
    public ConnectedTreePath<P> createPath()
    {
        // Counts the ancestors. n is the depth and also the path length.
        BinaryTreeNode<P> last = parent;
        int n = 0;
        while (last != null)
        {
            last = last.getParent();
            n++;
        }

        int[] retVal = new int[n];
        BinaryTreeNode<P> walk = this;
        last = this.getParent();
        // Fills the path from the deepest step back to the root step. A node reached by root,
        // child1, then child0 gives {1, 0}. A child1 whose sibling child0 is already gone gets
        // index 0.
        for (int i = n - 1; i >= 0; i--)
        {
            if (last.getChild0() == walk)
                retVal[i] = 0;
            else if (last.getChild0() == null)
                retVal[i] = 0;
            else
                retVal[i] = 1;
            walk = last;
            last = walk.getParent();
        }
        return new DefaultConnectedTreePath<P>(retVal);
    }

    /**
     Deletes this node from the tree. This node will allways be child0 or
     child1 of a parent.
     */
    public void selfRemove()
    {
        // This node must have a parent. Calling this on the root throws NullPointerException.
        if (parent.child0 == this)
            parent.removeChild(0);
        else
            parent.removeChild(1);
    }

    /**
     Removes the child with specified index.
     @param index 0 for child0, 1 for child1.
     */
    public void removeChild(int index)
    {
        // The child at the index must exist. Both the downward and the upward link are cleared.
        if (index == 0)
        {
            child0.parent = null;
            child0 = null;
        } else if (index == 1)
        {
            child1.parent = null;
            child1 = null;
        } else
        {
            throw new IllegalArgumentException("index must be 0 or 1");
        }
    }

    /**
     @return Child0.
     */
    public BinaryTreeNode<P> getChild0()
    {
        return child0;
    }

    /**
     @return Child1.
     */
    public BinaryTreeNode<P> getChild1()
    {
        return child1;
    }

    /**
     @return Parent.
     */
    public BinaryTreeNode<P> getParent()
    {
        return parent;
    }

    /**
     @return Value as graphics element.
     */
    public P getValue()
    {
        return value;
    }

    /**
     @return Value.
     */
    public String getText()
    {
        return text;
    }
}
