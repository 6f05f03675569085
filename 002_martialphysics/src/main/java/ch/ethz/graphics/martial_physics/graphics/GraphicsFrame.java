package ch.ethz.graphics.martial_physics.graphics;

import ch.ethz.graphics.martial_physics.physics.GridObservable;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Class which represents the frame of the graphics displayer.
 */
public final class GraphicsFrame extends JFrame {

    private final static String TITLE = "Martial Physics";

    private GraphicsModeObservable graphicsModeObservable;

    private GraphicsPanel graphicsPanel;

    /**
     * Creates a new instance of GraphicsFrame.
     */
    public GraphicsFrame(GraphicsModeObservable graphicsModeObservable, MipMapObservable mipMapObservable, GridObservable gridObservable)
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

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                createWindow();
            }

        });
    }

    private void createWindow() {
        graphicsPanel = new GraphicsPanel(graphicsModeObservable, mipMapObservable, gridObservable);

        setTitle(TITLE);
        // Must come before pack and setVisible, since Swing refuses to change decoration once the
        // frame is displayable.
        setUndecorated(true);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout(5, 5));
        contentPane.add(graphicsPanel, BorderLayout.CENTER);

        addWindowListener(new WindowManager());
        // Keys reach this listener only while the frame has keyboard focus.
        addKeyListener(new KeyManager());

        pack();
        setVisible(true);
    }

    public void dispose() {
        // Deregisters the panel from all three sources before the frame releases its own
        // resources.
        graphicsPanel.dispose();
        super.dispose();
    }

    private GridObservable gridObservable;

    private MipMapObservable mipMapObservable;

    private class KeyManager extends KeyAdapter {

        public void keyPressed(KeyEvent event) {
            int keyCode = event.getKeyCode();
            // Each key toggles one flag and leaves the other two as they are; any other key is
            // ignored.
            if(keyCode == KeyEvent.VK_M) {
                graphicsModeObservable.changeGraphicsMode(true, false, false);
            } else if(keyCode == KeyEvent.VK_S) {
                graphicsModeObservable.changeGraphicsMode(false, true, false);
            } else if(keyCode == KeyEvent.VK_I) {
                graphicsModeObservable.changeGraphicsMode(false, false, true);
            }
        }

    }

    private class WindowManager extends WindowAdapter {

        public void windowClosing(WindowEvent event) {
            System.exit(0);
        }

    }

} // GraphicsFrame
