package ch.ethz.graphics.animation.plugin.likelihood;

import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.primitives.ProgressBar;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A ProgressBar that can paint a white rectangle as its background.
 */
public class BackgroundedProgressBar extends ProgressBar {
	/**
	 * Defaults to true, so a new bar paints its white background until setOverpaint(false) is
	 * called.
	 */
	private boolean overpaint = true;

	@Override
	public void paint(Graphics2D g) {
		// The fill uses the same screen conversions as the bar's own bounds, so it covers exactly
		// the bar's area. It is drawn before super.paint so it stays underneath.
		if (overpaint) {
			// Draw a white rectangle
			AnimationDisplay display = getAnimationDisplay();
			g.setColor(Color.WHITE);
			g.fillRect(display.toScreenX(getX()), display.toScreenY(getY()),
					display.toScreenWidth(getWidth()), display.toScreenHeight(getHeight()));
		}
		// Draw the normal progress bar on top
		super.paint(g);
	}

	/**
	 * Changes the status of the component. If the status is overpaint, a solid white rectangle
	 * is drawn behind the progressbar.
	 * @param overpaint the status
	 */
	public void setOverpaint(boolean overpaint) {
		this.overpaint = overpaint;
	}

	/**
	 * Returns the status of the component.
	 * @return the status
	 */
	public boolean isOverpaint() {
		return overpaint;
	}
}
