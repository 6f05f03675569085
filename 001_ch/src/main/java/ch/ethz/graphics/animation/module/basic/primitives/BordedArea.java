/*
 * Shared painting for shapes with a fill and a border inside a box: subclasses supply paintArea
 * and paintBorder, and paint picks which to call, with what colour, stroke and transparency. It
 * also holds the colour, alpha, stroke, display and context state that AreaDelegate forwards to.
 * For alpha below 1 a source-over composite is built lazily and cached until setAlpha; the darker
 * border colour is cached likewise until setColor.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.module.basic.Animatable;
import ch.ethz.graphics.animation.module.basic.AnimationDisplay;
import ch.ethz.graphics.animation.module.basic.Blendable;
import ch.ethz.graphics.animation.module.basic.Colorable;
import ch.ethz.graphics.animation.module.context.AnimatableContext;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Stroke;

public abstract class BordedArea extends Boxed implements
Animatable, Colorable, Blendable {

	private Color color;
	private Color borderColor;
	/**
	 * Darker shade of the fill, used as border colour when none is set and the fill is drawn;
	 * cleared whenever the fill colour changes.
	 */
	private Color darkerColor;

	private float alpha = 1F;
	private AlphaComposite alphaComposite;

	private boolean background;
	private boolean border;

	private AnimationDisplay display;
	private AnimatableContext animatableContext;

	private Stroke stroke;

	public BordedArea() {
		this(Color.RED);
	}

	public BordedArea(double x, double y, double width, double height) {
		this(x, y, width, height, Color.RED, true, true);
	}

	public BordedArea(Color color) {
		// Default box is the unit square at the origin, with fill and border both on.
		this(0, 0, 1, 1, color, true, true);
	}

	public BordedArea(double x, double y, double width, double height, Color color) {
		this(x, y, width, height, color, true, true);
	}

	public BordedArea(double x, double y, double width, double height, Color color, boolean background, boolean border) {
		setBounds(x, y, width, height);
		this.background = background;
		this.border = border;

		setColor(color);
	}

	protected abstract void paintArea(Graphics2D g);

	protected abstract void paintBorder(Graphics2D g);

	public void paint(Graphics2D g) {
		Composite old = g.getComposite();

		if(alpha < 1f) {
			if(alphaComposite == null)
				alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha); 
			g.setComposite(alphaComposite);
		}

		if(background) {
			g.setColor(getColor());
			paintArea(g);

			if(border) {

				// With a fill drawn, a missing border colour falls back to the darker fill so the
				// outline stands out from it.
				if(borderColor != null) g.setColor(borderColor);
				else {
					if(darkerColor == null) darkerColor = getColor().darker();
					g.setColor(darkerColor);
				}

				if(alphaComposite != null)
					g.setComposite(alphaComposite);

				// A custom stroke is swapped in only for the border and the old one put back, so
				// later painting keeps its stroke.
				if(stroke != null) {
					Stroke old2 = g.getStroke();
					g.setStroke(stroke);
					paintBorder(g);
					g.setStroke(old2);
				} else {
					paintBorder(g);
				}
			}

		} else if(border) {

			// Without a fill, the border falls back to the plain fill colour, not the darker one.
			g.setColor(borderColor == null ? getColor() : borderColor);
			if(stroke != null) {
				Stroke old2 = g.getStroke();
				g.setStroke(stroke);
				paintBorder(g);
				g.setStroke(old2);
			} else {
				paintBorder(g);
			}
		}

		// Restoring the entry composite keeps this area's alpha from reaching later painting on
		// the same Graphics2D.
		g.setComposite(old);
	}

	public void setAnimationDisplay(AnimationDisplay display) {
		this.display = display;
	}

	public AnimationDisplay getAnimationDisplay() {
		return display;
	}

	public void setAnimatableContext(AnimatableContext context) {
		this.animatableContext = context;
	}

	public AnimatableContext getAnimatableContext() {
		return animatableContext;
	}

	public void setStroke(Stroke stroke) {

		this.stroke = stroke;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public void setLineWidthStroke(float width) {
		setStroke(new BasicStroke(width));
	}

	/**
	 * Alpha value is between 0 and 1
	 */
	public void setAlpha(float alpha) {
		if(alpha < 0 || alpha > 1)
			throw new IllegalArgumentException("Alpha must be between 0 and 1");

		this.alpha = alpha;
		// Dropping the cached composite makes paint build one for the new alpha.
		alphaComposite = null;
	}

	public float getAlpha() {
		return alpha;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		if(color == null)
			throw new IllegalArgumentException("Color must not be null");

		this.darkerColor = null;
		this.color = color;
	}	

	/**
	 * Null is allowed and makes paint derive the border colour from the fill colour.
	 */
	public void setBorderColor(Color color) {
		this.borderColor = color;		
	}

	public Color getBorderColor() {
		return borderColor;
	}

	public Colorable borderColorAsColorable() {
		return new Colorable() {

			public Color getColor() {
				return getBorderColor();
			}

			public void setColor(Color color) {
				setBorderColor(color);
			}
		};
	}

	public void setBackground(boolean background) {
		this.background = background;
	}

	public boolean hasBackground() {
		return background;
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public boolean hasBorder() {
		return border;
	}

}
