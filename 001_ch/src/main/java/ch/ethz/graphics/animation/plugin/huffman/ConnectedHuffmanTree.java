package ch.ethz.graphics.animation.plugin.huffman;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.connection.CombinedLine;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.management.ConnectedTree;
import ch.ethz.graphics.animation.module.basic.management.ConnectedTreeManagement;
import ch.ethz.graphics.animation.module.basic.primitives.AreaText;
import ch.ethz.graphics.animation.module.basic.primitives.OvalText;
import ch.ethz.graphics.animation.module.basic.primitives.Primitive;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 Huffman tree that display binary coded names (as small ovals) for each
 connections.
*/
public class ConnectedHuffmanTree extends ConnectedTree<Primitive>
{
    /**
     * Passed unchanged to every connection line's setWheight. There is no setter, so all
     * connections share 0.5.
     */
    private double wheight = 0.5;

    private EntryList list;

    /**
     Constructor.
     @param list List of entries.
     @param management Management for huffman tree.
     */
    public ConnectedHuffmanTree(EntryList list,
        ConnectedTreeManagement<Primitive> management)
    {
        super(management);
        this.list = list;
    }

    /**
     Constructor.
     @param list List of entries.
     @param location Location of root.
     @param management Management for huffman tree.
     */
    public ConnectedHuffmanTree(EntryList list,
        ConnectedTree.Anchor location,
        ConnectedTreeManagement<Primitive> management)
    {
        super(location, management);
        this.list = list;
    }

    /**
     Constructor.
     @param list List of entries.
     @param orientation Orientation of huffman tree.
     @param management Management for huffman tree.
     */
    public ConnectedHuffmanTree(EntryList list,
        ConnectedTree.Orientation orientation,
        ConnectedTreeManagement<Primitive> management)
    {
        super(orientation, management);
        this.list = list;
    }

    /**
     Constructor.
     @param list List of entries.
     @param orientation Orientation of huffman tree.
     @param location Location of root.
     @param management Management for huffman tree.
     */
    public ConnectedHuffmanTree(EntryList list,
        ConnectedTree.Orientation orientation,
        ConnectedTree.Anchor location,
        ConnectedTreeManagement<Primitive> management)
    {
        super(orientation, location, management);
        this.list = list;
    }

    /**
     Creates new description for a connection.
     @param index Description index.
     @return New description.
     */
    public AreaText<?> createDescription(int index)
    {
        // The label shows the child index. Every label is sized from the entry list's code width
        // and height, so all labels match.
        OvalText description = new OvalText(String.valueOf(index));
        description.setBorder(true);
        description.setBackground(true);
        description.setColor(Color.WHITE);
        description.setBorderColor(Color.BLACK);
        description.setTextColor(Color.BLACK);
        description.setSize(list.getCodeWidth(), list.getCodeHeight());
        return description;
    }

    public double getWheight()
    {
        return wheight;
    }

    @Override
    protected Connection createConnection(final Primitive parent,
        final Primitive child, int index)
    {
        final AreaText<?> description = createDescription(index);

        // Each call builds its own line, description and connection. Descriptions are never shared
        // between connections.
        CombinedLine<LineNormal, AreaText> line = new CombinedLine<LineNormal, AreaText>()
        {
            @Override
            public void paint(Graphics2D g, AnimationDisplay display,
                Connection connection, DoublePoint start, DoublePoint end)
            {
                // Copies the connection's alpha onto the description before painting, so the label
                // fades together with its line.
                getObject().setAlpha(connection.getAlpha());
                super.paint(g, display, connection, start, end);
            }
        };

        // Keeps the description's border and text colour in step with the connection colour. The
        // white background is left unchanged.
        Connection connection = new Connection(parent, child)
        {
            @Override
            public void setColor(Color color)
            {
                super.setColor(color);
                description.setBorderColor(color);
                description.setTextColor(color);
            }
        };
        line.setLine(new LineNormal());
        line.setObject(description);
        line.setWheight(this.wheight);
        connection.setLine(line);
        return connection;
    }

    @Override
    protected ConnectedTree<Primitive> createSubTree(Orientation orientation,
        Anchor relocation)
    {
        // Subtrees get the same entry list and management, so their labels use the same size and
        // settings as the parent tree.
        return new ConnectedHuffmanTree(list, orientation, relocation,
            getManagement());
    }
}
