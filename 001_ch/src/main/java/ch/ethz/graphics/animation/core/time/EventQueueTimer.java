package ch.ethz.graphics.animation.core.time;

import java.awt.EventQueue;

/**
 * Timer utilising the Swing's event dispatch thread to receive the action
 * events.
 * <p>
 * Technical details: EventQueue.invokeLater is used to schedule the update
 * method in the event dispatch thread. Before actually running and
 * rescheduling the update the running flag is checked to ensure that the timer
 * was not stopped. Because an update cannot be cancelled once it has been
 * scheduled, the flag is locked until the update call has completed. This
 * ensures our updates will not be interleaved with subsequent calls and stop()
 * will block until the update completes.
 */
public class EventQueueTimer implements Timer {

	/**
	 * flag holding if the timer is running
	 */
	private boolean running = false;

	/**
	 * the timer action
	 */
	private Timed timed;

	/**
	 * invokes the period action on the event queue
	 */
	private Runnable runner = new Runnable() {
		public void run() {
			invoke();
		}
	};

	// ---------------------------------------------+
	//                                              |
	// constructors + initialization                |
	//                                              |
	// ---------------------------------------------+

	public EventQueueTimer() {

	}

	// ---------------------------------------------+
	//                                              |
	// implementation of the Timer interface        |
	//                                              |
	// ---------------------------------------------+

	public synchronized void setTimed(Timed timed) {
		this.timed = timed;
	}

	public synchronized void start() {
		if (!running) {
			running = true;
			// Each update reschedules itself, so there is no fixed period: ticks run as often as
			// the event queue drains. The running check keeps a second start from creating a
			// second chain.
			EventQueue.invokeLater(runner);
		}
	}

	/**
	 * Synchronized with invoke(), so from another thread stop() blocks until an update in progress
	 * completes.
	 */
	public synchronized void stop() {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	// ---------------------------------------------+
	//                                              |
	// private methods: ticking metronome           |
	//                                              |
	// ---------------------------------------------+

	private synchronized void invoke() {
		if (running) {
			timed.action();
			// Checked again because the action itself may stop the timer, which ends the chain.
			if (running)
				EventQueue.invokeLater(runner);
		}
	}
}
