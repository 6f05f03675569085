package ch.ethz.graphics.animation.plugin.huffman;

import ch.ethz.graphics.animation.math.DoubleDimension;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.Primitive;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;

/**
 Holding class for all graphical elements that belong to a huffman code table.
*/
public class Entry
{
    /**
     * All fields are set only in the constructor and have no setters, so an entry's graphical
     * elements and logical tree stay fixed once built.
     */
    private Rectangle background;

    /**
     * Logical tree behind the display tree. Its node values are the primitives shown in the tree
     * field.
     */
    private BinaryTreeNode<Primitive> huffmanTree;

    private AreaText title;

    private ConnectedHuffmanTree tree;

    private DoubleDimension size;

    /**
     * Plain int passed in by the creator, returned unchanged by getValue.
     */
    private int value;

    /**
     Constructor.

     @param value Value of entry.
     @param title Title of entry.
     @param background Background of entry.
     @param tree Display tree for this entry.
     @param huffmanTree Huffman tree of this entry.
     @param size Size of entry.
     */
    public Entry(int value, AreaText title, Rectangle background,
        ConnectedHuffmanTree tree, BinaryTreeNode<Primitive> huffmanTree,
        DoubleDimension size)
    {
        this.value = value;
        this.title = title;
        this.background = background;
        this.tree = tree;
        this.huffmanTree = huffmanTree;
        this.size = size;
    }

    /**
     @return Background of entry.
     */
    public Rectangle getBackground()
    {
        return background;
    }

    /**
     @return Size of entry.
     */
    public DoubleDimension getSize()
    {
        return size;
    }

    /**
     @return Title of entry.
     */
    public AreaText getTitle()
    {
        return title;
    }

    /**
     @return Tree of entry.
     */
    public ConnectedHuffmanTree getTree()
    {
        return tree;
    }

    /**
     @return Logical huffman tree of entry.
     */
    public BinaryTreeNode<Primitive> getHuffmanTree()
    {
        return huffmanTree;
    }

    /**
     @return Value of entry.
     */
    public int getValue()
    {
        return value;
    }
}
