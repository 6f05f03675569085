/*
 * Draws a link between two connectables as an optional line plus an optional cap at each end, in
 * one color and alpha. On each paint it asks each connectable for its line end facing the other
 * one's center, and hands both points and the stored display to the line and then to the caps.
 * Before each part it resets the color and composite on the shared Graphics2D, and afterwards it
 * restores the composite it found.
 */
package ch.ethz.graphics.animation.module.basic.connection;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.basic.Connectable;
import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;

/**
 * Represents a connection between two {@link Connectable}. A connection
 * consists of at least the two connectables and a line with optional caps.
 * Those items can be set arbitrarily.
 * <p>
 * Nothing is painted unless both connectables are set.
 */
public class Connection implements Animatable, Colorable, Blendable {

	private ConnectionCap leftCap;
	private ConnectionCap rightCap;

	private Connectable leftConnect;
	private Connectable rightConnect;

	private ConnectionLine line;

	/**
	 * One reusable point per side, created once and passed to getLineEnd on every paint.
	 */
	private DoublePoint cachePointLeft;
	private DoublePoint cachePointRight;

	private Color color;
	private float alpha;

	/**
	 * Created from alpha on first use and discarded by setAlpha, so the next paint rebuilds it
	 * with the new value.
	 */
	private AlphaComposite alphaComposite;

	/**
	 * Passed to the line and caps for screen conversion, and read back by CombinedLine for its
	 * object.
	 */
	private AnimationDisplay display;

	public Connection() {
		this(null, null);
	}

	public Connection(Connectable left, Connectable right) {
		this(left, right, null);
	}

	public Connection(Connectable left, Connectable right, ConnectionLine line) {
		this(left, right, line, null, null);
	}

	/**
	 * Defaults to black and fully opaque; any of the five parts may be null.
	 */
	public Connection(Connectable left, Connectable right,
			ConnectionLine line, ConnectionCap leftCap, ConnectionCap rightCap) {
		this.cachePointLeft = new DoublePoint();
		this.cachePointRight = new DoublePoint();
		this.color = Color.BLACK;
		this.alpha = 1;

		setLeftCap(leftCap);
		setRightCap(rightCap);
		setLeftConnect(left);
		setRightConnect(right);
		setLine(line);
	}

	@Override
	public void setAnimationDisplay(AnimationDisplay display) {
		this.display = display;
	}

	public AnimationDisplay getAnimationDisplay() {
		return this.display;
	}

	@Override
	public void setAnimatableContext(AnimatableContext context) {
		// unimplemented!
	}

	@Override
	public void paint(Graphics2D g) {
		DoublePoint leftCenter;
		DoublePoint rightCenter;
		DoublePoint leftPoint;
		DoublePoint rightPoint;
		Composite useComposite;
		Composite oldComposite;

		if (leftConnect == null || rightConnect == null)
			return;
		leftCenter = leftConnect.getCenter();
		rightCenter = rightConnect.getCenter();
		// Each end is computed toward the other connectable's center, not toward its line end.
		leftPoint = leftConnect.getLineEnd(rightCenter, cachePointLeft);
		rightPoint = rightConnect.getLineEnd(leftCenter, cachePointRight);

		oldComposite = g.getComposite();
		useComposite = oldComposite;
		// At alpha 1 the composite already set on g is used as it is.
		if (this.alpha < 1) {
			if (alphaComposite == null)
				alphaComposite = AlphaComposite.getInstance(
						AlphaComposite.SRC_OVER, this.alpha);
			useComposite = alphaComposite;
		}
		if (line != null) {
			// Color and composite are set again before each part, so each one starts from this
			// connection's settings whatever the previous part left in g.
			g.setColor(color);
			g.setComposite(useComposite);
			line.paint(g, display, this, leftPoint, rightPoint);
		}
		if (leftCap != null) {
			g.setColor(color);
			g.setComposite(useComposite);
			leftCap.paint(g, display, this, leftPoint, rightPoint);
		}
		if (rightCap != null) {
			g.setColor(color);
			g.setComposite(useComposite);
			// The ends are swapped here so that thisEnd is the right end for this cap.
			rightCap.paint(g, display, this, rightPoint, leftPoint);
		}
		// Only the composite is restored; the color set here stays on g.
		g.setComposite(oldComposite);
	}

	@Override
	public void setAlpha(float alpha) {
		// Both 0 and 1 are accepted.
		if (alpha < 0 || alpha > 1)
			throw new IllegalArgumentException("Alpha must be between 0 and 1");
		this.alpha = alpha;
		this.alphaComposite = null;
	}

	public float getAlpha() {
		return alpha;
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setColor(Color color) {
		if (color == null)
			throw new IllegalArgumentException("Color must not be null");
		this.color = color;
	}

	public ConnectionCap getLeftCap() {
		return leftCap;
	}

	public void setLeftCap(ConnectionCap leftCap) {
		this.leftCap = leftCap;
	}

	public Connectable getLeftConnect() {
		return leftConnect;
	}

	public void setLeftConnect(Connectable leftConnect) {
		this.leftConnect = leftConnect;
	}

	public ConnectionLine getLine() {
		return line;
	}

	public void setLine(ConnectionLine line) {
		this.line = line;
	}

	public ConnectionCap getRightCap() {
		return rightCap;
	}

	public void setRightCap(ConnectionCap rightCap) {
		this.rightCap = rightCap;
	}

	public Connectable getRightConnect() {
		return rightConnect;
	}

	public void setRightConnect(Connectable rightConnect) {
		this.rightConnect = rightConnect;
	}
}
