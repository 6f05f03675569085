package ch.ethz.graphics.animation.gui;

import ch.ethz.graphics.animation.core.time.Animator;
import ch.ethz.graphics.animation.gui.event.AnimatorAdapter;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimatableComponent;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.AnimationList;
import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * Displays objects in an {@link Animator} on screen. The panel can hold
 * {@link Animatable} objects and {@link AnimatableComponent} objects.
 * <p>
 * A panel can add or remove objects using the {@link #add(Animatable)} or
 * {@link #addComponent(AnimatableComponent)}. The Z position of the Animation
 * can be changed with {@link #toFront(Animatable)}, {@link #toBack(Animatable)},
 * {@link #forward(Animatable)} or {@link #backward(Animatable)}.
 * </p>
 * 
 */
public class AnimatablePanel extends JComponent implements AnimatableContext, AnimationDisplay {

	/**
	 * These also become Swing children of this panel. Animatables are painted directly instead.
	 */
	private List<AnimatableComponent> components = new Vector<AnimatableComponent>();
	/**
	 * List order is the z order. Index 0 paints first and is covered by later entries, and getZ
	 * returns the index.
	 */
	private List<Animatable> animatables = new ArrayList<Animatable>();

	/**
	 * Creates a new AnimatablePanel.
	 * 
	 * @param animator
	 *            the animator for this panel
	 */
	public AnimatablePanel(Animator animator) {
		if (animator == null) {
			throw new IllegalArgumentException("Animator must not be null");
		}

		this.setBackground(Color.WHITE);
		this.setPreferredSize(new Dimension(800, 600));
		this.setMinimumSize(new Dimension(100, 100));

		// Repaints on every time step and animation change so painted animatables follow the
		// animator.
		animator.addAnimatorListener(new AnimatorAdapter() {
			@Override
			public void animationChanged(Animator animator, AnimationList animation) {
				AnimatablePanel.this.repaint();
			}

			@Override
			public void timeFlowed(Animator animator, int time) {
				AnimatablePanel.this.repaint();
			}
		});
		this.addComponentListener(new ComponentListener() {
			public void componentResized(ComponentEvent e) {
				for (AnimatableComponent component : components) {
					// Each component recomputes its bounds, since the toScreen conversions depend
					// on the panel size.
					component.rebound();
				}
				AnimatablePanel.this.invalidate();
			}

			public void componentHidden(ComponentEvent e) {
			}

			public void componentMoved(ComponentEvent e) {
			}

			public void componentShown(ComponentEvent e) {
			}
		});
	}

	@Override
	public void paintComponent(Graphics g) {
		// The background is filled by hand so the previous frame is cleared before animatables
		// paint over it.
		g.setColor(this.getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		
		Graphics2D g2 = (Graphics2D)g;
		// Antialiasing applies to every animatable painted below.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		for (Animatable animatable : animatables) {
			animatable.paint(g2);
		}

	}

	/**
	 * Clears all objects from this panel.
	 */
	public void clear() {
		animatables.clear();
		components.clear();
		removeAll();
	}

	/**
	 * Adds an {@link Animatable} to this panel. See
	 * {@link #addComponent(AnimatableComponent)} if the object has to be shown
	 * as a regular component on this panel.
	 * 
	 * @param animatable
	 *            the animatable to add.
	 */
	public void add(Animatable animatable) {
		if (animatable == null) {
			throw new IllegalArgumentException("animatable must not be null");
		}
		animatables.add(animatable);
		animatable.setAnimationDisplay(this);
		animatable.setAnimatableContext(this);
	}

	/**
	 * Adds the animatable component to this panel.
	 * 
	 * @param component
	 *            the animatable component to add
	 */
	public void addComponent(AnimatableComponent component) {
		if (components.contains(component)) {
			throw new IllegalStateException("Can't add a component twice");
		}
		this.components.add(component);
		// The display is set and rebound runs before the Swing child is added. A JComponent has no
		// layout manager by default, so those bounds are what place it.
		component.setAnimationDisplay(this);
		component.rebound();
		this.add(component.getComponent());
	}

	/**
	 * Removes an animatable component from this panel.
	 * 
	 * @param component
	 *            the component to remove
	 */
	public void removeComponent(AnimatableComponent component) {
		this.components.remove(component);
		component.setAnimationDisplay(null);
		this.remove(component.getComponent());
	}

	/**
	 * Removes an animatable from this panel.
	 * 
	 * @param animatable
	 *            the animatable
	 */
	public void remove(Animatable animatable) {
		animatables.remove(animatable);
		animatable.setAnimationDisplay(null);
		animatable.setAnimatableContext(null);
	}

	/**
	 * Shows an animatable in front (with largest z) of any other animatables.
	 * 
	 * @param animatable
	 *            the animatable to show in front
	 */
	public void toFront(Animatable animatable) {
		// remove returns false when the animatable is absent, so one call both checks membership
		// and takes it out.
		if (!animatables.remove(animatable)) {
			throw new IllegalArgumentException("This object is not displayed");
		}
		animatables.add(animatable);
	}

	/**
	 * Shows an animatable behind (with smallest z) of any other animatables.
	 * 
	 * @param animatable
	 *            the animatable to show behind
	 */
	public void toBack(Animatable animatable) {
		if (!animatables.remove(animatable)) {
			throw new IllegalArgumentException("This object is not displayed");
		}
		animatables.add(0, animatable);
	}

	/**
	 * Raises the z coordinate of the animatable by one. If the animatable
	 * already has the highest z coordinate, then nothing is done.
	 * 
	 * @param animatable
	 *            the animatable to toggle
	 */
	public void forward(Animatable animatable) {
		int index = animatables.indexOf(animatable);
		if (index < 0) {
			throw new IllegalArgumentException("This object is not displayed");
		}
		// An animatable already at the top stays where it is.
		if (index + 1 < animatables.size()) {
			animatables.remove(index);
			animatables.add(index + 1, animatable);
		}
	}

	/**
	 * Lowers the z coordinate of the animatable by one. If the animatable
	 * already has the lowest z coordinate, then nothing is done.
	 * 
	 * @param animatable
	 *            the animatable to toggle
	 */
	public void backward(Animatable animatable) {
		int index = animatables.indexOf(animatable);
		if (index < 0) {
			throw new IllegalArgumentException("This object is not displayed");
		}
		if (index > 0) {
			animatables.remove(index);
			animatables.add(index - 1, animatable);
		}
	}

	/**
	 * Shows the animatable in front of the second one.
	 * 
	 * @param animatable
	 *            the animatable to toggle
	 * @param behind
	 *            the animatable in behind after toggling
	 */
	public void inFront(Animatable animatable, Animatable behind) {
		int change = animatables.indexOf(animatable);
		int fixed = animatables.indexOf(behind);
		if (change < 0) {
			throw new IllegalArgumentException("The object is not displayed");
		}
		if (fixed < 0) {
			throw new IllegalArgumentException("The object behind is not displayed");
		}
		// Removing at change shifts later entries down by one, so fixed is adjusted. For [A,B,C],
		// inFront(A,C) gives change 0 and fixed 1 after removal, and inserting at 2 yields
		// [B,C,A].
		animatables.remove(change);
		if (change < fixed) {
			fixed--;
		}
		animatables.add(fixed + 1, animatable);
	}

	/**
	 * Shows the animatable in back of the second one.
	 * 
	 * @param animatable
	 *            the animatable to toggle
	 * @param behind
	 *            the animatable in front after toggling
	 */
	public void inBack(Animatable animatable, Animatable behind) {
		int change = animatables.indexOf(animatable);
		int fixed = animatables.indexOf(behind);
		if (change < 0) {
			throw new IllegalArgumentException("The object is not displayed");
		}
		if (fixed < 0) {
			throw new IllegalArgumentException("The object behind is not displayed");
		}
		animatables.remove(change);
		if (change < fixed) {
			fixed--;
		}
		// Inserts at fixed, just below the reference. For [A,B,C], inBack(C,A) removes C, then
		// inserting at 0 yields [C,A,B].
		animatables.add(fixed, animatable);
	}

	/**
	 * Returns the z value of the animatable. The z value is a rank in this
	 * panel and does not have an actual physical meaning.
	 * 
	 * @param animatable
	 *            the animatable to query for its z value
	 * @return the z value
	 */
	public int getZ(Animatable animatable) {
		int index = animatables.indexOf(animatable);
		if (index < 0) {
			throw new IllegalArgumentException("Object not part of this context");
		}
		return index;
	}

	/**
	 * Sets the z value of the animatable.
	 * 
	 * @param animatable
	 *            the animatable
	 * @param z
	 *            the z value
	 */
	public void setZ(Animatable animatable, int z) {
		// z must be an existing index. size includes the animatable itself, so size - 1 is the
		// front.
		if (z < 0 || z >= animatables.size()) {
			throw new IllegalArgumentException("z out of bonuds");
		}
		int current = getZ(animatable);
		if (current != z) {
			animatables.remove(current);
			animatables.add(z, animatable);
		}
	}

	/**
	 * Arguments are fractions of the panel size, and +0.5 rounds non-negative results to the
	 * nearest pixel. For example, 0.5 on width 801 gives 400.5 + 0.5, which is 401.
	 */
	public int toScreenX(double x) {
		return (int) (x * getWidth() + 0.5);
	}

	public int toScreenY(double y) {
		return (int) (y * getHeight() + 0.5);
	}

	public int toScreenWidth(double width) {
		return (int) (width * getWidth() + 0.5);
	}

	public int toScreenHeight(double height) {
		return (int) (height * getHeight() + 0.5);
	}

	/**
	 * This is the inverse of toScreenX without rounding. A zero-width panel yields Infinity or
	 * NaN.
	 */
	public double fromScreenX(int x) {
		return x / (double) getWidth();
	}

	public double fromScreenY(int y) {
		return y / (double) getHeight();
	}

	public double fromScreenWidth(int width) {
		return width / (double) getWidth();
	}

	public double fromScreenHeight(int height) {
		return height / (double) getHeight();
	}

}
