package ch.ethz.graphics.animation;

import java.applet.Applet;
import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JFrame;

import ch.ethz.graphics.animation.core.Cache;
import ch.ethz.graphics.animation.core.MainManager;
import ch.ethz.graphics.animation.core.StartProgress;
import ch.ethz.graphics.animation.core.language.Language;
import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.MainPanel;
import ch.ethz.graphics.animation.module.Module;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.preparation.Preparation;
import ch.ethz.graphics.animation.module.preparation.Progress;

/**
 * Joins the program as AnimatorApplication.setup does (without the splash window), so that
 * tests run through the program's own code: the shipped resources and data/plugin.xml, every
 * module's plugin(core), the main panel, and the animator of the animation view.
 */
public class Harness {
	public static MainManager manager;
	public static MainPanel panel;
	/** the highest progress value and the maximum reported while loading */
	public static int progressValue, progressMaximum;

	/** Starts the program once per JVM and returns its manager. */
	public static synchronized MainManager start() {
		if (manager == null) {
			JFrame frame = new JFrame();
			manager = new MainManager();
			panel = manager.loadApplication(frame, new StartProgress() {
				public void setMinimum(int minimum) {}
				public void setMaximum(int maximum) { progressMaximum = maximum; }
				public void setValue(int value) { progressValue = Math.max(progressValue, value); }
				public void setText(String text) {}
			});
			edt(() -> {
				frame.setBounds(20, 20, 700, 500);
				panel.switchToPreparation();
				frame.add(panel);
				frame.setVisible(true);
			});
		}
		return manager;
	}

	/** The listed module of the given class, after start. */
	public static <M extends Module> M module(Class<M> type) {
		for (Module module : start().getModules())
			if (type.isInstance(module))
				return type.cast(module);
		throw new AssertionError(type.getName() + " is not listed in data/plugin.xml");
	}

	/**
	 * Builds the module's animation as PreparationPanel.create does (after installModule has
	 * built its settings), switches to the animation view and plays it to its end.
	 * @return the animator, at the end of the animation
	 */
	public static Animator play(Module module) {
		edt(() -> module.getPreferences());
		AnimationList list = new AnimationList();
		list.add(module.createAnimation(preparation(), progress()));
		edt(() -> panel.switchToAnimation(list));
		Animator animator = panel.getAnimationPanel().getAnimator();
		edt(() -> animator.toEnd());
		return animator;
	}

	/** A preparation that stays valid, handing on to the main panel like PreparationPanel's. */
	public static Preparation preparation() {
		return new Preparation() {
			public boolean isValid() { return true; }
			public void reanimate(AnimationList list) { panel.reanimate(list); }
			public void repaint() { panel.repaintAnimation(); }
			public Language getLanguage() { return manager.getLanguageManager().getLanguage(); }
			public Cache getCache() { return manager.getCache(); }
			public Applet getApplet() { return null; }
		};
	}

	/** A progress that is never interrupted. */
	public static Progress progress() {
		return new Progress() {
			public void setMinimum(int minimum) {}
			public void setMaximum(int maximum) {}
			public void setValue(int value) {}
			public boolean isInterrupted() { return false; }
		};
	}

	/** Runs the code on the event thread and waits for it. */
	public static void edt(Runnable run) {
		try {
			if (EventQueue.isDispatchThread())
				run.run();
			else
				EventQueue.invokeAndWait(run);
		} catch (InterruptedException | InvocationTargetException ex) {
			throw new RuntimeException(ex.getCause() == null ? ex : ex.getCause());
		}
	}
}
