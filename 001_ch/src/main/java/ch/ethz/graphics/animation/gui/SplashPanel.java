/*
 * Shows a splash image centred in the panel, with a progress bar and a status label stretched
 * along its bottom edge. Startup code reports progress through the StartProgress returned by
 * getProgress. Each call on it is queued to the event dispatch thread with EventQueue.invokeLater,
 * so the progress bar and label are only touched on that thread, in the order the calls were made.
 * When an applet was given, status text is also sent to the applet context's status line.
 */
package ch.ethz.graphics.animation.gui;

import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.core.StartProgress;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.Border;

/**
 * A panel for a splash screen image with a progress bar and a status
 * label.
 */
public class SplashPanel extends JPanel {
    
    /**
     * Null when built with the no-argument constructor; setText then only updates the label.
     */
    private Applet applet;
    private JProgressBar progress = new JProgressBar();
    private Progressor progressor = new Progressor();
    private JLabel label = new JLabel();
    private Icon icon;
    
    /**
     * A start progress for this splash screen.
     */
    private class Progressor implements StartProgress {
        
        /**
         * The final parameter is captured by the Runnable, which runs later on the event dispatch
         * thread rather than in the caller's thread.
         */
        public void setText(final String text) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    if (applet != null) {
                        applet.getAppletContext().showStatus(text);
                    }
                    label.setText(text);
                }
            });
        }
        
        public void setMinimum(final int min) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    progress.setMinimum(min);
                }
            });
        }
        
        public void setMaximum(final int max) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    progress.setMaximum(max);
                }
            });
        }
        
        public void setValue(final int value) {
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    progress.setValue(value);
                }
            });
        }
        
    }
    
    /**
     * Creates a splash panel displaying the "splash" extension icon.
     */
    public SplashPanel() {
        // A null applet means status text reaches only the label.
        this(null);
    }
    
    /**
     * Creates a splash panel.
     * 
     * @param applet the applet in which to display
     */
    public SplashPanel(Applet applet) {
        this.applet = applet;
        this.icon = MainManager.RESOURCES.icon("splash");
        setLayout(new GridBagLayout());
        JPanel panel = new JPanel(new GridLayout(2, 1));
        panel.setOpaque(false);
        panel.add(progress);
        panel.add(label);
        // The single cell has weights 1,1, so it takes the whole panel. Anchor SOUTH with
        // HORIZONTAL fill puts the bar and the label at the bottom, stretched to the full width
        // less the 20-pixel insets.
        add(panel, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(20, 20, 20, 20), 0, 0));
        // Left non-opaque so the splash image painted behind it shows through.
        progress.setOpaque(false);
    }
    
    /**
     * Called whenever the panel is painted.
     * 
     * @param g the graphics
     */
    protected void paintComponent(Graphics g) {
        int width = getWidth();
        int height = getHeight();
        // Without an icon, this method paints neither a background nor an image; only the border
        // below is drawn.
        if (icon != null) {
            int iconWidth = icon.getIconWidth();
            int iconHeight = icon.getIconHeight();
            g.setColor(getBackground());
            g.fillRect(0, 0, width, height);
            // Centres the icon. For a 400-wide panel and a 300-wide icon, x is (400-300)/2 = 50.
            // If the panel is smaller than the icon, the offset goes negative and both edges are
            // cropped equally.
            icon.paintIcon(this, g, (width - iconWidth) / 2, (height - iconHeight) / 2);
        }
        // Drawn across the full bounds after the image, so it lies on top of it.
        Border border = getBorder();
        if (border != null) {
            border.paintBorder(this, g, 0, 0, width, height);
        }
    }
    
    public Dimension getPreferredSize() {
        if (icon == null) {
            return super.getPreferredSize();
        }
        // The preferred size follows the icon plus insets and ignores the child panel. A 300x200
        // icon with a 10-pixel border on every side gives 320x220.
        Insets insets = getInsets();
        return new Dimension(insets.left + insets.right + icon.getIconWidth(), insets.top + insets.bottom + icon.getIconHeight());
    }
    
    /**
     * Returns a progress associated with this splash screen.
     * 
     * @return the progress
     */
    public StartProgress getProgress() {
        // The same Progressor instance is returned on every call.
        return progressor;
    }
    
}
