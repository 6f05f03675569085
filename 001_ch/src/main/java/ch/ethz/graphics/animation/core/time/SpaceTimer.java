/*
 * Drives a Timed from a background thread that runs forever, started in the constructor. The
 * thread runs each action on the Swing event dispatch thread with invokeAndWait, then pauses about
 * 25 ms, so the next tick comes after the action ends rather than at a fixed rate. While stopped,
 * the thread blocks on the WAIT monitor until start sets running and notifies it.
 */
package ch.ethz.graphics.animation.core.time;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * This timer leaves a "space" to the timer action.
 */
public class SpaceTimer implements Timer {
	private Timed timed;
	private boolean running = false;
	private final Object WAIT = new Object();

	public SpaceTimer() {
		Thread thread = new Thread(new Runner());
		thread.start();
	}

	public void setTimed(Timed timed) {
		this.timed = timed;
	}

	public void start() {
		synchronized (WAIT) {
			running = true;
			WAIT.notify();
		}
	}

	public void stop() {
		synchronized (WAIT) {
			running = false;
		}
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * stop does not notify, so a stop during the 25 ms wait takes effect only after that wait, in
	 * the loop below.
	 */
	private void await() {
		synchronized (WAIT) {
			// wait 25 ms + control again, if time flows
			if (isRunning()) {
				try {
					WAIT.wait(25);
				} catch (InterruptedException e) {
				}
			}

			// trap until the timer is started again
			while (!isRunning()) {
				try {
					WAIT.wait();
				} catch (InterruptedException e) {
				}
			}
		}

	}

	private class Runner implements Runnable {
		public void run() {
			while (true) {
				if (timed != null) {
					try {
						EventQueue.invokeAndWait(new Runnable() {
							public void run() {
								timed.action();
							}
						});
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
				}

				await();
			}
		}
	}
}
