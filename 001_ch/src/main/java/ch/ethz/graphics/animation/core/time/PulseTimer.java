/*
 * Drives a Timed at a fixed pulse: start, stop and isRunning go to a javax.swing.Timer, whose
 * listener calls the Timed's action on the Swing event dispatch thread.
 */
package ch.ethz.graphics.animation.core.time;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PulseTimer implements Timer {
	// internal timer
	private javax.swing.Timer swingTimer;

	// timed
	private Timed timed;

	// action listener
	private ActionListener action = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			if (timed != null)
				timed.action();
		}
	};

	public PulseTimer() {
		swingTimer = new javax.swing.Timer(50, action);
	}

	public void setTimed(Timed timed) {
		this.timed = timed;
	}

	public void start() {
		// restart drops any queued firing, so calling start twice does not double the pulse.
		swingTimer.restart();
	}

	public void stop() {
		swingTimer.stop();
	}

	public boolean isRunning() {
		return swingTimer.isRunning();
	}
}
