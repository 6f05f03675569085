package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.math.DoubleInsets;
import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.connection.Connection;
import ch.ethz.graphics.animation.module.basic.connection.LineNormal;
import ch.ethz.graphics.animation.module.basic.management.ConnectedTree;
import ch.ethz.graphics.animation.module.basic.management.ConnectedTreeManagement;
import ch.ethz.graphics.animation.module.basic.management.ConnectedTreePath;
import ch.ethz.graphics.animation.module.basic.management.DefaultConnectedTreePath;
import ch.ethz.graphics.animation.module.basic.primitives.Oval;
import ch.ethz.graphics.animation.module.basic.primitives.Primitive;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;

public class DemoTree extends AbstractDemo {

    /**
     * Subtrees are created with the same management as their parent and connected by plain lines.
     * All changes therefore end up in the single animation built at the end.
     */
    private static class SimpleTree extends ConnectedTree<Primitive> {

        public SimpleTree(ConnectedTreeManagement<Primitive> management) {
            super(management);
        }

        @Override
        protected ConnectedTree<Primitive> createSubTree(ConnectedTree.Orientation orientation,
                ConnectedTree.Anchor anchor) {
            SimpleTree tree = new SimpleTree(getManagement());
            tree.setOrientation(orientation);
            tree.setAnchor(anchor);

            return tree;
        }

        @Override
        protected Connection createConnection(Primitive parent, Primitive child, int index) {
            return new Connection(parent, child, new LineNormal());
        }
    }

    public DemoTree(int time, int duration) {
        super(time, duration);
    }

    @Override
    public AnimationList create(Preparation preparation, Progress progress, Core core) {
        // create the animation list
        AnimationList list = new AnimationList();

        // add intro information
        list.add(showInfo(core.getLanguageManager().getLanguage().get(core.getModuleID(),
                "demo.tree")));

        // create the connected tree management
        ConnectedTreeManagement<Primitive> management = new ConnectedTreeManagement<Primitive>(
                getDuration());

        // create stencils that should be stored in the tree
        Primitive[] elements = new Primitive[30];
        for (int i = 0; i < elements.length; i++) {
            // create circle
            Oval oval = new Oval(Color.GREEN);
            oval.setSize(0.05, 0.05);

            // randomly distributed
            double x = Math.random();
            double y = Math.random();
            oval.setCenter(x, y);
            elements[i] = oval;

            // and fade-in the circle
            list.add(new FadeIn(oval, getTime(), getDuration()));
        }

        increaseTime();

        // create tree
        ConnectedTree<Primitive> tree = new SimpleTree(management);
        tree.setAnchor(ConnectedTree.Anchor.CENTER_OF_ROOT);
        tree.setOrientation(ConnectedTree.Orientation.ROOT_TOP);
        tree.setLocation(0.5, 0.4);

        // position the elements in a tri-branch tree
        int level = 0, node = 0;

        // add the elements
        // insets reflect the space of the root into the parent connection and the child
        // connection
        DoubleInsets insets = new DoubleInsets(0.0125, 0.0125, 0.0125, 0.0125);

        double width = 0.025;
        double height = 0.025;

        // Fills the tree level by level, where level L has 3^L slots. With 30 elements, levels 0
        // to 2 take 1 + 3 + 9 = 13 and level 3 gets the remaining 17 of its 27 slots.
        for (int i = 0, m = elements.length; i < m; i++) {
            // Level 0 gives an empty path, which places the first element as the root.
            ConnectedTreePath<Primitive> path = createTriPath(level, node);

            // add to tree
            tree.add(path, elements[i], insets, width, height, getTime());

            // update path
            node++;
            // Same as node >= 3^level. The 0.5 margin guards against rounding in Math.pow. For
            // example, level 2 ends once node reaches 9.
            if (node + 0.5 > Math.pow(3, level)) {
                // next level
                level++;
                node = 0;
            }
        }

        increaseTime();

        // mark the connections of the sub-trees red
        tree.setConnectionColor(createTriPath(1, 0), Color.RED, getTime());
        tree.setConnectionColor(createTriPath(1, 1), Color.RED, getTime());
        tree.setConnectionColor(createTriPath(1, 2), Color.RED, getTime());

        // Path (1, 2) is the root's third child. Only its width grows, to 0.1.
        increaseTime();

        // change the size of the right elements
        tree.setSize(createTriPath(1, 2), 0.1, 0.025, getTime());

        increaseTime();

        // change orientation to horizontal
        tree.setLocation(0.4, 0.5, getTime());
        tree.setOrientation(ConnectedTree.Orientation.ROOT_LEFT, getTime());

        increaseTime();
        increaseTime();

        // change orientation back to vertical
        tree.setLocation(0.5, 0.2, getTime());
        tree.setColor(Color.BLACK, getTime());
        tree.setOrientation(ConnectedTree.Orientation.ROOT_TOP, getTime());

        // reset the previously resized element
        tree.setSize(createTriPath(1, 2), 0.025, 0.025, getTime());

        // Detaches the root's middle child together with its subtree. The detached part becomes an
        // independent tree hanging from the bottom.
        increaseTime();

        // remove the middle part of the tree and hang it at the bottom
        ConnectedTree<Primitive> split = tree.removeTree(createTriPath(1, 1),
                ConnectedTree.Orientation.ROOT_BOTTOM, ConnectedTree.Anchor.CENTER_OF_ROOT, getTime());
        split.setLocation(0.5, 0.8, getTime());

        increaseTime();

        // reposition both trees
        tree.setLocation(0.5, 0.6, getTime());
        split.setLocation(0.5, 0.2, getTime());
        split.setOrientation(ConnectedTree.Orientation.ROOT_TOP);

        // Path 0,2 below the split root was 1,0,2 in the original tree, which is index 11 on level
        // 3. It exists because level 3 holds 17 nodes. The remaining original tree is hung there.
        increaseTime();

        // and add the tree to the last element in the middle tree
        split.add(new DefaultConnectedTreePath<Primitive>(0, 2), tree, getTime());

        increaseTime();

        // now remove all connections from the tree
        split.removeAll(getTime());

        increaseTime();

        // fade-out all elements
        for (int i = 0, m = elements.length; i < m; i++) {
            list.add(new FadeOut(elements[i], getTime(), getDuration()));
        }

        // and add the tree as animation
        increaseTime();
        // Must come after all tree changes. The management converts everything recorded so far
        // into one animation.
        list.add(management.toAnimation(preparation, progress));

        return list;
    }

    /**
     * Helper method to create a tri-path with {@code level} steps and the position at the
     * bottom of the level is given by {@code node}.
     * 
     * 
     * @param level
     *            level of tree
     * @param node
     *            position in the level
     * 
     * @return tree path
     */
    private ConnectedTreePath<Primitive> createTriPath(int level, int node) {

        // Writes node in base 3, most significant digit first, padded to level digits. For
        // example, level 3 and node 11 give [1, 0, 2]. Level 0 yields an empty path. Digits beyond
        // level are dropped when node >= 3^level.
        int[] path = new int[level];

        for (int i = level - 1; i >= 0; i--) {
            path[i] = node % 3;
            node /= 3;
        }

        return new DefaultConnectedTreePath<Primitive>(path);
    }

}
