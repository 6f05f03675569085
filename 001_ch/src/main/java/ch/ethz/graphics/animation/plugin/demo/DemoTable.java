package ch.ethz.graphics.animation.plugin.demo;

import ch.ethz.graphics.animation.module.Core;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.basic.animations.FadeIn;
import ch.ethz.graphics.animation.module.basic.animations.FadeOut;
import ch.ethz.graphics.animation.module.basic.management.BoundedTable;
import ch.ethz.graphics.animation.module.basic.primitives.Primitive;
import ch.ethz.graphics.animation.module.basic.primitives.Rectangle;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

import java.awt.Color;

/**
 * Demo how to use the {@link BoundedTable}
 */
public class DemoTable extends AbstractDemo {

    public DemoTable(int time, int duration) {
        super(time, duration);
    }

    @Override
    public AnimationList create(Preparation preparation, Progress progress, Core core) {
        // create final animation list
        AnimationList list = new AnimationList();

        // add initial information
        list.add(showInfo(core.getLanguageManager().getLanguage().get(core.getModuleID(),
                "demo.table")));

        // create a bounded table
        BoundedTable<Primitive> table = new BoundedTable<Primitive>(getDuration());

        table.setLocation(0.3, 0.3);

        // set the desired grid sizes
        table.setWidths(0.1, 0.3, 0.2);
        // Five heights and three widths match the 5x3 elements array. Changing either needs the
        // other changed too.
        table.setHeights(0.1, 0.1, 0.1, 0.1, 0.1);

        // create the content-table
        Primitive[][] elements = new Primitive[5][3];

        // create 5x3 parent components
        int rows = elements.length;
        for (int i = 0; i < rows; i++) {
            int cols = elements[i].length;
            for (int j = 0; j < cols; j++) {
                // create new stencil
                Primitive element = new Rectangle();

                // set the colors according the row
                if (i == 0) {
                    // Only row 0 is red, so the header row stays recognisable while rows are
                    // resized and removed.
                    element.setColor(Color.RED);
                } else {
                    element.setColor(Color.GREEN);
                }

                // animate the fade-in of the rectangle
                list.add(new FadeIn(element, getTime(), getDuration()));

                // randomly position the element
                double x = Math.random();
                double y = Math.random();
                // randomly size the element
                double w = 0.25 * Math.random();
                double h = 0.25 * Math.random();

                // make sure we do NOT render outside the range of (0, 1)
                x = Math.min(x, 1 - w);
                y = Math.min(y, 1 - h);

                // finally, set the bounds
                element.setBounds(x, y, w, h);

                // add element to table for later use
                elements[i][j] = element;
            }
        }

        // The rectangles first fade in at random spots. Placing them in the table happens one step
        // later.
        increaseTime();

        // set the components to the table
        rows = elements.length;
        for (int i = 0; i < rows; i++) {
            int cols = elements[i].length;
            for (int j = 0; j < cols; j++) {
                // position it in the table
                table.set(elements[i][j], i, j, getTime());
            }
        }

        increaseTime();

        // change location of the table
        table.setLocation(0.1, 0.1, getTime());

        // resize the first and the fourth row
        table.setHeight(0, 0.2, getTime());
        table.setHeight(3, 0.2, getTime());

        // resize the columns at once
        table.setWidth(0, 0.3, getTime());
        table.setWidth(1, 0.2, getTime());
        table.setWidth(2, 0.1, getTime());

        // At this step row 2 shrinks to height 0 and its cells are emptied, while their rectangles
        // fade out at the same time.
        increaseTime();

        // reduce the height of the third row to 0
        table.setHeight(2, 0, getTime());

        // set all the elements in this row to null
        for (int i = 0, m = elements[2].length; i < m; i++) {
            // set the elements to null (this does NOT change the size of the table)
            table.set(null, 2, i, getTime());

            // create fade-out animation
            list.add(new FadeOut(elements[2][i], getTime(), getDuration()));
        }

        increaseTime();

        // and remove the space (NOT needed)
        table.removeRow(2, getTime());

        // After removeRow(2) the code addresses rows 0 to 3 only. Row 3 now holds what was row 4
        // of elements.
        increaseTime();

        // remove the elements in the corners (do NOT change the size)
        table.quickSet(null, 0, 0, getTime());
        table.quickSet(null, 0, 2, getTime());
        table.quickSet(null, 3, 2, getTime());
        table.quickSet(null, 3, 0, getTime());

        increaseTime(1);

        // move the table to the centre
        table.setLocation(0.5, 0.5, getTime());
        // and make every cell the same size
        table.setHeight(0, 0.1, getTime());
        table.setHeight(1, 0.1, getTime());
        table.setHeight(2, 0.1, getTime());
        table.setHeight(3, 0.1, getTime());
        table.setWidth(0, 0.1, getTime());
        table.setWidth(1, 0.1, getTime());
        table.setWidth(2, 0.1, getTime());

        // rotate the corner elements (OOOOH!)
        table.set(elements[0][2], 0, 0, getTime());
        // Each corner receives the element of the next corner: top-right to top-left, bottom-right
        // to top-right, bottom-left to bottom-right, and top-left to bottom-left.
        table.set(elements[4][2], 0, 2, getTime());
        table.set(elements[4][0], 3, 2, getTime());
        table.set(elements[0][0], 3, 0, getTime());

        increaseTime();

        // let's fade-out the rest of the elements
        rows = elements.length;
        for (int i = 0; i < rows; i++) {
            // Row 2 is skipped because its rectangles already faded out when the row was emptied.
            if (i != 2) {
                int cols = elements[i].length;
                for (int j = 0; j < cols; j++) {
                    // animate the fade-out of the rectangle
                    list.add(new FadeOut(elements[i][j], getTime(), getDuration()));
                }
            }
        }

        // animate the table
        increaseTime();
        // Must come last. It turns all changes recorded on the table into one animation.
        list.add(table.toAnimation(preparation, progress));

        return list;
    }

}
