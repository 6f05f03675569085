/*
 * Drives the text-creation animator by hand. After playing to the end, the test jumps to the
 * beginning, runs forward to the first two stop points, and compares the description after jumps
 * to the beginning and the end. It then fires the end text's link actions. play registers a
 * listener and a latch so that the test thread waits for each stop.
 */
package ch.ethz.graphics.animation.plugin.textCreation;

import static org.junit.Assert.*;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import ch.ethz.graphics.animation.Harness;
import ch.ethz.graphics.animation.View;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.event.AnimatorAdapter;
import ch.ethz.graphics.animation.gui.event.AnimatorListener;
import ch.ethz.graphics.animation.module.basic.Animation;
import ch.ethz.graphics.animation.module.basic.action.AnimationEnd;

/** The shared playback on the listed text creation with "stop" ticked (its default in data/plugin.xml). */
public class PlaybackTest {
	/**
	 * Kept as a field so that play and the event-thread lambdas reach the current test's animator.
	 */
	private Animator animator;

	/** Forward pauses at the stop points, to begin restores the first state, the end text's links act. */
	@Test
	public void stopPointsAndEndLinks() throws Exception {
		TextCreation module = Harness.module(TextCreation.class);
		Harness.edt(() -> module.getPreferences());
		animator = Harness.play(module);
		AnimationEnd end = null;
		for (Animation animation : animator.getAnimationList().listAnimations())
			if (animation instanceof AnimationEnd)
				end = (AnimationEnd) animation;
		int[] stops = animator.listStopPoints();
		assertTrue(stops.length > 2);
		String atEnd = View.description();
		assertTrue(atEnd.contains("Die Animation ist zu Ende."));
		Harness.edt(() -> animator.setVelocity(100));

		Harness.edt(() -> animator.toBegin());
		String atBegin = View.description();
		assertEquals(stops[0], play(true));
		assertEquals(stops[1], play(true));
		assertTrue(View.description().startsWith(atBegin) && View.description().contains("Zählen:"));
		Harness.edt(() -> animator.toBegin());
		assertEquals(atBegin, View.description());

		Harness.edt(() -> animator.toEnd());
		assertEquals(atEnd, View.description());
		// An effectively final copy, because end is reassigned in the loop and cannot be captured
		// by the lambdas.
		AnimationEnd links = end;
		Harness.edt(() -> links.actionPerformed(null, "end_of_animation_backward"));
		// Running backward must halt at the last stop point.
		assertEquals(stops[stops.length - 1], play(false));
		assertFalse("playing backward removes the end text", View.description().contains("Die Animation ist zu Ende."));

		Harness.edt(() -> links.actionPerformed(null, "end_of_animation_restart"));
		assertEquals(stops[0], play(false));

		Harness.edt(() -> links.actionPerformed(null, "end_of_animation_return"));
		// The return link leaves the animator without an animation list.
		assertNull(animator.getAnimationList());
	}

	/** Optionally starts forward, then waits until the animator stops and returns its time. */
	private int play(boolean forward) throws InterruptedException {
		// The listener is added on the event thread before forward is called, so a stop that comes
		// at once is still counted. await fails the test after 30 seconds.
		CountDownLatch stopped = new CountDownLatch(1);
		AnimatorListener listener = new AnimatorAdapter() {
			public void stopped(Animator animator) {
				stopped.countDown();
			}
		};
		Harness.edt(() -> {
			animator.addAnimatorListener(listener);
			if (forward)
				animator.forward();
		});
		assertTrue(stopped.await(30, TimeUnit.SECONDS));
		Harness.edt(() -> animator.removeAnimatorListener(listener));
		return animator.getCurrent();
	}
}
