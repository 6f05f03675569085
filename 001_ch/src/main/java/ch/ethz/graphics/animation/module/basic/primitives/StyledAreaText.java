package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.gui.text.EditorGuard;
import ch.ethz.graphics.animation.gui.text.EditorListener;
import ch.ethz.graphics.animation.math.DoubleInsets;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.ResizableTextMode;
import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JEditorPane;

/**
 * This class displays simple text with specific appearance styles on an
 * animation.
 * 
 * @param <B> Area type.
 */
public class StyledAreaText<B extends BordedArea> extends AreaDelegate<B>
{
	/**
	 * The guard below is built from this same pane, so the pane is never replaced after
	 * construction.
	 */
	private JEditorPane pane = new JEditorPane();

	private ResizableTextMode mode;

	private EditorGuard guard = new EditorGuard(pane);

	private EditorListener listener = null;

	private float oneWidth;
	private float oneHeight;
	private DoubleInsets insets;
	private DoubleInsets relativeInsets;

	/**
	 * Creates a new styled text on the given area.
	 * 
	 * @param area The delegated area.
	 * @param oneWidth Width of the text in 100%.
	 * @param oneHeight Heigh of the text in 100%.
	 */
	public StyledAreaText(B area, int oneWidth, int oneHeight)
	{
		super(area);

		this.oneWidth = oneWidth;
		this.oneHeight = oneHeight;
		pane.setBorder(null);
		pane.setOpaque(false);
		pane.setEditable(false);

		insets = new DoubleInsets(0, 0, 0, 0);
		relativeInsets = new DoubleInsets(0, 0, 0, 0);
	}

	/**
	 * Must be called before the first paint: rebound() calls mode.setSize whenever a display is
	 * attached, and a null mode throws there.
	 */
	public void setMode(ResizableTextMode mode)
	{
		if (mode == null)
			throw new IllegalArgumentException("Mode must not be null");

		this.mode = mode;

		pane.setEditorKit(mode.getEditorKit());
		pane.setDocument(mode.getDocument());

		// Only the current mode's listener stays registered on the guard; the old one is detached
		// first.
		if (listener != null)
			guard.removeEditorListener(listener);

		listener = mode.getEditorListener();

		if (listener != null)
			guard.addEditorListener(listener);

		// The new mode's font size is set now, not only at the next paint.
		rebound();

	}

	/**
	 * Sets the inset for the text in animation coordinates. The insets are
	 * added to {@link #setRelativeInsets(DoubleInsets)}.
	 * 
	 * @param insets The insets in animation coordinates.
	 */
	public void setInsets(DoubleInsets insets)
	{
		if (insets == null)
			throw new IllegalArgumentException("Insets must not be null");

		this.insets = insets;
	}

	/**
	 * Sets the inset for the text as a fraction of the width/height. The
	 * insets are added to {@link #setInsets(DoubleInsets)}.
	 * 
	 * @param relativeInsets The insets as fractions.
	 */
	public void setRelativeInsets(DoubleInsets relativeInsets)
	{
		if (relativeInsets == null)
			throw new IllegalArgumentException("Insets must not be null");

		this.relativeInsets = relativeInsets;
	}

	@Override
	public void setAnimatableContext(AnimatableContext context)
	{
		super.setAnimatableContext(context);
	}

	@Override
	protected void paintForeground(Graphics2D g2)
	{
		// Bounds and font size are recomputed on every paint, so they follow moves, resizes and
		// zoom of the area.
		rebound();

		// The child graphics is translated to the pane's origin, because the pane paints from
		// (0,0).
		Graphics g = g2.create(pane.getX(), pane.getY(), pane.getWidth(), pane.getHeight());
		pane.paint(g);
		g.dispose();
	}

	protected void rebound()
	{
		AnimationDisplay display = getAnimationDisplay();

		if (display != null)
		{
			// Absolute and relative insets add up, e.g. insets.top 5, relative top 0.1 and height
			// 200 give top = 5 + 20 = 25.
			double top = insets.getTop() + getHeight() * relativeInsets.getTop();
			double bottom = insets.getBottom() + getHeight() * relativeInsets.getBottom();
			double left = insets.getLeft() + getWidth() * relativeInsets.getLeft();
			double right = insets.getRight() + getWidth() * relativeInsets.getRight();

			int x = display.toScreenX(getX() + left);
			int y = display.toScreenY(getY() + top);

			int width = display.toScreenWidth(getWidth() - left - right);
			int height = display.toScreenHeight(getHeight() - top - bottom);

			// Insets larger than the area would give a negative size; it is clamped to an empty
			// pane.
			if (width < 0)
				width = 0;

			if (height < 0)
				height = 0;

			pane.setBounds(x, y, width, height);

			// The smaller ratio wins so the text fits both ways, e.g. width 300 and oneWidth 600
			// give 0.5, height 100 and oneHeight 100 give 1.0, and the size is 0.5.
			float ratioH = height / oneHeight;
			float ratioW = width / oneWidth;

			mode.setSize(Math.min(ratioH, ratioW));
		}
	}
}
