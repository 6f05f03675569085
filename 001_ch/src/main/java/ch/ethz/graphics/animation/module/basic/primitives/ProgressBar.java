/*
 * Draws a box whose fill covers a fraction progress, between 0 and 1, of the box, growing from the
 * side chosen by Grow. paint draws the background, then the progress fill, then the border, all
 * under an optional alpha composite, and afterwards restores the graphics composite. When no
 * background or border color is set, brighter and darker shades of the main color are derived once
 * and cached until setColor changes it. setAnimationDisplay must be called before paint, because
 * every coordinate is converted through the display. getLineEnd snaps connecting lines to one of
 * eight points on the box edge.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.math.DoublePoint;
import ch.ethz.graphics.animation.math.DoubleRectangle;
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

public class ProgressBar extends Boxed implements Animatable, Colorable, Blendable, Connectable {
	
	public enum Grow {
		NORTH, SOUTH, EAST, WEST
	}

	private Color backgroundColor;
	private boolean background;
	private Color borderColor;
	private boolean border;
	
	/**
	 * Opacity; values below 1 make paint draw through an AlphaComposite cached in composite.
	 */
	private float alpha = 1f;
	/**
	 * brighterColor and darkerColor are derived lazily from color and cleared whenever setColor
	 * runs.
	 */
	private Color color, darkerColor, brighterColor;
	private double progress;
	private Grow grow = Grow.NORTH;
	private AlphaComposite composite;
	
	private AnimationDisplay display;
	
	public ProgressBar() {
		this(0.0);
	}
	
	public ProgressBar(double progress) {
		this(progress, Color.RED);
	}
	
	public ProgressBar(Grow grow) {
		this(0.0, grow);
	}
	
	public ProgressBar(double progress, Grow grow) {
		this(progress, Color.RED, null, null, grow, 0.0, 0.0, 1, 1);
	}
	
	public ProgressBar(DoubleRectangle bounds) {
		this(0.0, bounds);
	}
	
	public ProgressBar(double x, double y, double width, double height) {
		this(0.0, x, y, width, height);
	}
	
	public ProgressBar(double progress, DoubleRectangle bounds) {
		this(progress, Color.RED, null, null, Grow.NORTH, bounds);
	}
	
	public ProgressBar(double progress, double x, double y, double width, double height) {
		this(progress, Color.RED, null, null, Grow.NORTH, x, y, width, height);
	}
	
	public ProgressBar(Color color) {
		this(0.0, color);
	}
	
	public ProgressBar(double progress, Color color) {
		this(progress, color, null, null);
	}
	
	public ProgressBar(Color color, Color borderColor, Color backgroundColor) {
		this(0.0, color, borderColor, backgroundColor);
	}
	
	public ProgressBar(double progress, Color color, Color borderColor, Color backgroundColor) {
		this(progress, color, borderColor, backgroundColor, Grow.NORTH, 0.0, 0.0, 1, 1);
	}
	
	public ProgressBar(double progress, Color color, Color borderColor,
			Color backgroundColor, Grow grow, DoubleRectangle bounds) {
		this(progress, color, borderColor, backgroundColor, grow, bounds.getX(),
				bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	/**
	 * Everything is set through the setters, so an out-of-range progress or a null grow throws
	 * IllegalArgumentException here too. Border and background are switched on, and null border or
	 * background colors mean the derived shades.
	 */
	public ProgressBar(double progress, Color color, Color borderColor,
			Color backgroundColor, Grow grow, double x, double y, double width,
			double height) {
		
		setBounds(x, y, width, height);
		setColor(color);
		setBorderColor(borderColor);
		setGrow(grow);
		setBackgroundColor(backgroundColor);
		setProgress(progress);
		
		setBorder(true);
		setBackground(true);

	}
	
	public void setProgress(double progress) {
		if ( progress < 0 || progress > 1 )
			throw new IllegalArgumentException("Progress must be >= 0 and <= 1");
		this.progress = progress;
	}
	
	public double getProgress() {
		return progress;
	}
	
	public void setGrow(Grow grow) {
		if ( grow == null )
			throw new IllegalArgumentException("Grow must not be null");
		this.grow = grow;
	}
	
	public Grow getGrow() {
		return grow;
	}
	
	/**
	 * The bar needs only the display, so the context is ignored.
	 */
	public void setAnimatableContext(AnimatableContext context) {
		// we do not care for the context now
	}
	
	public void setAnimationDisplay(AnimationDisplay display) {
		this.display = display;
	}

	public AnimationDisplay getAnimationDisplay() {
		return display;
	}

	public void paint(Graphics2D g) {

		Composite oldComposite = g.getComposite();
		
		// At full opacity the current composite is left as it is.
		if ( alpha < 1f ) {
			if ( composite == null )
				composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
			g.setComposite(composite);
		}

		int x = display.toScreenX(getX());
		int y = display.toScreenY(getY());
		int w = display.toScreenWidth(getWidth());
		int h = display.toScreenHeight(getHeight());
		
		if ( background ) {
			// With no explicit background color, a brighter shade of color is used, computed once
			// and cached.
			if ( backgroundColor == null ) {
				if ( brighterColor == null )
					brighterColor = color.brighter();
				g.setColor(brighterColor);
			} else {
				g.setColor(backgroundColor);
			}
			g.fillRect(x,y,w,h);
		}
		
		// Zero progress draws no fill, leaving only background and border.
		if ( progress > 0.0 ) {
			
			// fill the rectangle according to progress
			g.setColor(color);
			int nx=x,ny=y,nw=w,nh=h;
			// The fill keeps the full box size on the other axis. NORTH fills the part next to
			// y+height: with y = 0, height = 10 and progress 0.3 the fill spans model y 7 to 10.
			// SOUTH starts at y, WEST fills the part next to x+width, and EAST, the remaining
			// case, starts at x.
			if ( grow == Grow.NORTH ) {
				nh = display.toScreenHeight(getHeight()*progress);
				ny = display.toScreenY(getY()+(1-progress)*getHeight());
			} else if ( grow == Grow.SOUTH ) {
				nh = display.toScreenHeight(getHeight()*progress);
			} else if ( grow == Grow.WEST ) {
				nw = display.toScreenWidth(getWidth()*progress);
				nx = display.toScreenX(getX()+(1-progress)*getWidth());
			} else {
				nw = display.toScreenWidth(getWidth()*progress);
			}
			g.fillRect(nx,ny,nw,nh);
		}
		
		// Drawn after the fill, so the outline stays on top of it.
		if ( border ) {
			if ( borderColor == null ) {
				if ( darkerColor == null )
					darkerColor = color.darker();
				g.setColor(darkerColor);
			} else {
				g.setColor(borderColor);
			}
			g.drawRect(x, y, w, h);
		}
		
		// Restoring the composite keeps this bar's alpha from affecting whatever is painted after
		// it.
		g.setComposite(oldComposite);
		
	}

	public float getAlpha() {
		return alpha;
	}

	/**
	 * The cached composite is dropped only when the value actually changes; paint rebuilds it on
	 * demand.
	 */
	public void setAlpha(float alpha) {
		if ( this.alpha != alpha ) {
			this.alpha = alpha;
			this.composite = null;
		}
	}
	
	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
		this.brighterColor = null;
		this.darkerColor = null;
	}

	/**
	 * Uses the angle from the centre to connection to pick one of eight box points, the four
	 * corners and the four edge midpoints, each owning a 45-degree sector with borders at odd
	 * multiples of pi/8. A connection straight along +x gives angle 0 and the midpoint of the
	 * x+width edge; straight along +y gives pi/2 and the midpoint of the y+height edge. result
	 * must be non-null.
	 */
	public DoublePoint getLineEnd(DoublePoint connection, DoublePoint result) {
		
		DoublePoint me = getCenter();
		
		double dx = connection.getX()-me.getX();
		double dy = connection.getY()-me.getY();
		
		double a = Math.atan2(dy,dx);
		
		final double pi8 = Math.PI/8;
		final double x = getX();
		final double y = getY();
		final double width = getWidth();
		final double height = getHeight();
		
		if ( a <= -pi8*7 || a >= pi8*7 ) {
			result.set(x,y+height/2);
		} else if ( a <= -pi8*5 ) {
			result.set(x, y);
		} else if ( a <= -pi8*3 ) {
			result.set(x+width/2, y);
		} else if ( a <= -pi8 ) {
			result.set(x+width, y);
		} else if ( a <= pi8 ) {
			result.set(x+width, y+height/2);
		} else if ( a <= pi8*3 ) {
			result.set(x+width, y+height);
		} else if ( a <= pi8*5 ) {
			result.set(x+width/2, y+height);
		} else {
			result.set(x, y+height);
		}		
		
		return result;
		
	}

	public void setBorder(boolean border) {
		this.border = border;
	}

	public boolean isBorder() {
		return border;
	}

	public void setBorderColor(Color borderColor) {
		this.borderColor = borderColor;
	}

	public Color getBorderColor() {
		return borderColor;
	}

	/**
	 * Exposes the border color as a Colorable, so code written for any Colorable can read and
	 * change it; a null color falls back to the darker shade at paint time.
	 */
	public Colorable borderAsColorable() {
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

	public boolean isBackground() {
		return background;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}


	/**
	 * Does the same for the background color; a null color falls back to the brighter shade.
	 */
	public Colorable backgroundAsColorable() {
		return new Colorable() {

			public Color getColor() {
				return getBackgroundColor();
			}

			public void setColor(Color color) {
				setBackgroundColor(color);
			}

		};
	}
	
}
