package ch.ethz.graphics.martial_physics.graphics;

import ch.ethz.graphics.martial_physics.physics.GridObservable;
import ch.ethz.graphics.martial_physics.physics.GridObserver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Draws the simulated grid in up to three layers: the warped image, then the springs between
 * neighbouring mass points, then the mass points, so later layers sit on top. The panel registers
 * with the mode, mip-map and grid sources at construction and removes itself in dispose. Grid
 * updates are multiplied by WIDTH and HEIGHT and converted on the Swing event thread. Mode flags
 * and the ImageWarp are replaced under the panel's lock, and each change requests a repaint.
 */
final class GraphicsPanel extends JPanel implements GraphicsModeObserver, MipMapObserver, GridObserver {

    private final static Paint BACKGROUND_COLOR = Color.BLACK;

    private final static int MASS_POINT_RADIUS = 10;

    private final static Paint MASS_POINT_COLOR = Color.RED;

    private final static Paint SPRING_COLOR = Color.GREEN;

    /**
     * HEIGHT and WIDTH set the preferred size, and they also scale incoming grid coordinates and
     * fix the size of the warped image.
     */
    private final static int HEIGHT = 600;

    private final static int WIDTH = 800;

    private GraphicsModeObservable graphicsModeObservable;

    private MipMapObservable mipMapObservable;

    private ImageWarp imageWarp;

    private GridObservable gridObservable;

    boolean imageState;

    boolean massPointState;

    boolean springState;

    /**
     * Indexed [row][col][0 for x, 1 for y] in pixels, and replaced as a whole on every grid
     * update.
     */
    private float[][][] positions;

    public GraphicsPanel(GraphicsModeObservable graphicsModeObservable, MipMapObservable mipMapObservable, GridObservable gridObservable)
        throws NullPointerException {
        if(graphicsModeObservable == null) {
            throw new NullPointerException("graphicsModeObservable is null");
        }
        if(mipMapObservable == null) {
            throw new NullPointerException("mipMapObservable is null");
        }
        if(gridObservable == null) {
            throw new NullPointerException("gridObservable is null");
        }

        this.graphicsModeObservable = graphicsModeObservable;

        this.mipMapObservable = mipMapObservable;

        this.gridObservable = gridObservable;

        setPreferredSize(new Dimension(WIDTH, HEIGHT));

        // Registration with the mode source calls graphicsModeChanged at once, so the flags are
        // set before the panel is first shown.
        this.graphicsModeObservable.addGraphicsModeObserver(this);
        this.mipMapObservable.addMipMapObserver(this);
        this.gridObservable.addGridObserver(this);
    }

    public void dispose() {
        graphicsModeObservable.removeGraphicsModeObserver(this);
        mipMapObservable.removeMipMapObserver(this);
        gridObservable.removeGridObserver(this);
    }

    public synchronized void graphicsModeChanged(boolean massPointState, boolean springState, boolean imageState) {
        this.massPointState = massPointState;
        this.springState = springState;
        this.imageState = imageState;
        
        repaint();
    }

    /**
     * Needs at least one row. A grid point at (0.5, 0.25) is stored as the pixel position (400,
     * 150).
     */
    public void gridChanged(final double[][][] gridPositions) {
        Runnable runnable = new Runnable() {

                public void run() {
                    int rows = gridPositions.length;
                    int cols = gridPositions[0].length;

                    // A new array is built on the event thread, the same thread that paints, so
                    // paintComponent never sees a grid that is half converted or of mixed size.
                    positions = new float[rows][cols][2];

                    for(int row = 0; row < rows; row++) {
                        for(int col = 0; col < cols; col++) {
                            positions[row][col][0] = (float) gridPositions[row][col][0] * WIDTH;
                            positions[row][col][1] = (float) gridPositions[row][col][1] * HEIGHT;
                        }
                    }

                    repaint();
                }

        };

        // Runs at once when already on the event thread, and otherwise queues the work there.
        if(SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Each new mip map gets a fresh ImageWarp, and the previous one is dropped.
     */
    public synchronized void mipMapChanged(MipMap mipMap) {
        imageWarp = new ImageWarp(mipMap);

        repaint();
    }

    protected void paintComponent(Graphics graphics) {
        // Works on a copy of the Graphics, so the paint and shapes set here do not leak into other
        // painting; the copy is disposed at the end.
        Graphics2D graphics2D = (Graphics2D) graphics.create();

        if(isOpaque()) { // could happen when setOpaque(true) was invoked
            graphics2D.setPaint(BACKGROUND_COLOR);
            graphics2D.fillRect(0, 0, getWidth(), getHeight());
        }

        Insets insets = getInsets();

        double x = insets.left;
        double y = insets.top;
        double width =
            getWidth() - insets.left - insets.right;
        double height =
            getHeight() - insets.top - insets.bottom;
        double maxX = getWidth() - insets.left - insets.right - 1;
        double maxY = getHeight() - insets.top - insets.bottom - 1;
        // Moves the origin to the inner corner of the border, so every layer is drawn inside the
        // insets.
        AffineTransform affineTransform = (AffineTransform.getTranslateInstance(x, y));

        AffineTransform imageAffineTransform = new AffineTransform(affineTransform);
        if(imageState) {
            // The image is always warped to WIDTH by HEIGHT pixels, whatever the panel's current
            // size.
            graphics2D.drawImage(imageWarp.warp(positions, WIDTH, HEIGHT), imageAffineTransform, null);
        }

        AffineTransform springAffineTransform = new AffineTransform(affineTransform);
        if(springState) {
            graphics2D.setPaint(SPRING_COLOR);

            // Each spring joins a point to its right and lower neighbour, so every pair of
            // adjacent points is drawn once.
            int rows = positions.length;
            int cols = positions[0].length;
            // The right and down springs are drawn only where that neighbour exists, so the
            // neighbour indexes stay in range.
            for(int row = 0; row < rows; row++) {
                for(int col = 0; col < cols; col++) {
                    float[] position = positions[row][col];

                    if(col < cols - 1) {
                        float[] positionRight = positions[row][col + 1];

                        Line2D.Double lineRight =
                            (new Line2D.Double(
                                position[0], position[1],
                                positionRight[0], positionRight[1]));

                        graphics2D.draw(springAffineTransform.createTransformedShape(lineRight));
                    }

                    if(row < rows - 1) {
                        float[] positionDown = positions[row + 1][col];

                        Line2D.Double lineDown =
                            (new Line2D.Double(
                                position[0], position[1],
                                positionDown[0], positionDown[1]));

                        graphics2D.draw(springAffineTransform.createTransformedShape(lineDown));
                    }
                }
            }
        }

        AffineTransform massPointAffineTransform = new AffineTransform(affineTransform);
        if(massPointState) {
            graphics2D.setPaint(MASS_POINT_COLOR);

            int rows = positions.length;
            int cols = positions[0].length;
            for(int row = 0; row < rows; row++) {
                for(int col = 0; col < cols; col++) {
                    float[] position = positions[row][col];

                    // The circle is MASS_POINT_RADIUS wide and centred on the point: a point at
                    // (400, 150) fills the box from (395, 145) to (405, 155).
                    graphics2D.fill(massPointAffineTransform.createTransformedShape(
                                        new Ellipse2D.Double(
                                            position[0] - MASS_POINT_RADIUS / 2.0f, position[1] - MASS_POINT_RADIUS / 2.0f,
                                            MASS_POINT_RADIUS, MASS_POINT_RADIUS)));
                }
            }
        }

        graphics2D.dispose();
    }

}
