/*
 * Shows a debug window for an animator: a label with the number of animations above a scrollable
 * AnimationListPanel. One inner listener serves as both the animator listener and the window
 * listener. As the animator listener, it passes each time step to the panel's current-time marker.
 * As the window listener, it handles closing: it unregisters itself from the animator, then
 * disposes the frame.
 */
package ch.ethz.graphics.animation.debug;

import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.event.AnimatorListener;
import ch.ethz.graphics.animation.module.basic.AnimationList;

import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;

/**
 * An animation list frame displays a
 * {@link ch.ethz.graphics.animation.debug.AnimationListPanel} in a frame.
 * 
 */
public class AnimationListFrame extends JFrame {

	private AnimationListPanel panel;
	private JLabel count = new JLabel();
	private Animator animator;

	/**
	 * Creates a new frame
	 * @param animator an animator
	 */
	public AnimationListFrame(Animator animator) {
		this.animator = animator;
		this.panel = new AnimationListPanel(animator);

		JScrollPane pane = new JScrollPane(panel);

		BoxLayout layout = new BoxLayout(getContentPane(), BoxLayout.Y_AXIS);
		this.setLayout(layout);

		this.add(count);
		this.add(pane);

		// The count and the panel's list are read only here, and animationChanged is empty, so
		// both keep showing the animations present at construction.
		this.count.setText("Count: " + panel.getAnimations().length);
		this.panel.setCurrent(animator.getCurrent());
		
		// Closing is left to windowClosing, which must remove the listener from the animator
		// before disposing; otherwise the animator keeps a reference to this frame.
		this.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		this.pack();

		Listener listener = new Listener();
		this.addWindowListener(listener);
		animator.addAnimatorListener(listener);
	}

	private class Listener implements AnimatorListener, WindowListener {

		public void stopped(Animator animator) {
		};

		public void forwarded(Animator animator) {
		};

		public void backwarded(Animator animator) {
		};

		/**
		 * Each time step moves the marker line and repaints the panel.
		 */
		public void timeFlowed(Animator animator, int current) {
			panel.setCurrent(current);
		};

		public void animationChanged(Animator animator, AnimationList list) {
		};

		public void stopPointAdded(Animator animator, int time) {
		};

		public void stopPointCleared(Animator animator) {
		};

		public void windowOpened(WindowEvent e) {
		}

		public void windowClosing(WindowEvent e) {
			animator.removeAnimatorListener(this);
			AnimationListFrame.this.dispose();
		}

		public void windowClosed(WindowEvent e) {
		}

		public void windowIconified(WindowEvent e) {
		}

		public void windowDeiconified(WindowEvent e) {
		}

		public void windowActivated(WindowEvent e) {
		}

		public void windowDeactivated(WindowEvent e) {
		}

	}
}
