/*
 * Opens a small window and sends its mouse position every 100 ms through a NetworkSender. The
 * Swing thread writes the latest position into a volatile static field, and the main thread reads
 * it in an endless loop, so that reference is the only state the two threads share.
 */
package ch.ethz.graphics.martial_physics;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class Sender {

    private static volatile Point mousePosition = new Point();

    /**
     * Created during class initialization, so the connection is attempted before the window
     * exists.
     */
    private static NetworkSender networkSender = new NetworkSender();

    private void createWindow() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBackground(Color.GRAY);
        panel.setPreferredSize(new Dimension(400, 300));
        panel.addMouseMotionListener(new MouseMotionListener() {

            // Drags are ignored, so the position only changes while no button is held.
            public void mouseDragged(MouseEvent event) {}

            public void mouseMoved(MouseEvent event) {
                // A new Point replaces the field instead of being mutated, so the sending loop
                // never sees a half-updated value.
                mousePosition = event.getPoint();
            }

        });

        JFrame frame = new JFrame("Martial Physics - Sender");
        {
            Container contentPane = frame.getContentPane();
            contentPane.setLayout(new BorderLayout(5, 5));
            contentPane.add(panel, BorderLayout.CENTER);
        }
        frame.addWindowListener(new WindowAdapter() {

            public void windowClosing(WindowEvent event) {
                System.exit(0);
            }

        });
        frame.setResizable(false);
        frame.pack();
        frame.setVisible(true);
    }

    public static void main(String[] args) {
        System.out.println("Martial Physics - Sender");
        System.out.println("------------------------");
        System.out.println();
        System.out.println("(C) Jane Sample, Joe Example, Example University, 2006");

        final Sender sender = new Sender();

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                sender.createWindow();
            }

        });

        while(true) {
            // Until the mouse first moves, this sends the initial point (0, 0).
            networkSender.send(mousePosition);
            try {
                Thread.sleep(100);
            } catch(InterruptedException exception) {
                // An interrupt is only printed, and the loop keeps sending until windowClosing
                // exits the process.
                System.err.println(exception);
            }
        }
    }

} // Sender
