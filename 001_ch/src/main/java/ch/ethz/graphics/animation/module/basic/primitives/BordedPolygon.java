/*
 * Paints a polygon whose vertices are unit fractions of the box, so the shape stretches with the
 * bounds. setPolygon stores a copy of the vertices; before each fill or outline, fill turns them
 * into screen-pixel arrays using the box and the current AnimationDisplay. The nested classes are
 * fixed shapes that only supply vertex tables. setPolygon must run before painting, and a display
 * must be set.
 */
package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Color;
import java.awt.Graphics2D;

public class BordedPolygon extends BordedArea {

	/**
	 * Vertex coordinates as fractions of the box: 0 is the left or top edge, 1 the right or bottom
	 * edge.
	 */
	private double[] x;
	private double[] y;
	/**
	 * Screen-pixel vertices, reused between paints and rewritten by fill each time.
	 */
	private int[] xi;
	private int[] yi;
	private int length;

	public BordedPolygon() {
		super();
	}

	public BordedPolygon(Color color) {
		super(color);
	}

	public BordedPolygon(double x, double y, double width, double height,
			Color color, boolean background, boolean border) {
		super(x, y, width, height, color, background, border);
	}

	public BordedPolygon(double x, double y, double width, double height, Color color) {
		super(x, y, width, height, color);
	}

	public BordedPolygon(double x, double y, double width, double height) {
		super(x, y, width, height);
	}
	
	/**
	 * Copies the first length entries, so later changes to the caller's arrays do not move the
	 * shape; a length beyond either array makes System.arraycopy throw.
	 */
	public void setPolygon(double[] x, double[] y, int length) {
		this.x = new double[length];
		this.y = new double[length];
		this.xi = new int[length];
		this.yi = new int[length];
		this.length = length;
		
		System.arraycopy(x, 0, this.x, 0, length);
		System.arraycopy(y, 0, this.y, 0, length);
	}
	
	@Override
	protected void paintArea(Graphics2D g) {
		// Recomputed on every paint because the bounds or display scale may have changed since the
		// last one.
		fill();
		g.fillPolygon(xi, yi, length);
	}

	@Override
	protected void paintBorder(Graphics2D g) {
		fill();
		g.drawPolygon(xi, yi, length);
	}
	
	/**
	 * With box x 2 and width 4, a vertex at 0.5 becomes model x 2 + 0.5 * 4 = 4 before toScreenX
	 * maps it to pixels.
	 */
	private void fill() {
		double bx = getX();
		double by = getY();
		double bw = getWidth();
		double bh = getHeight();
		AnimationDisplay display = getAnimationDisplay();
		
		for(int i = 0, n = x.length; i < n; i++) {
			xi[i] = display.toScreenX(bx + x[i]*bw);			
		}
		for(int i = 0, n = y.length; i < n; i++) {
			yi[i] = display.toScreenY(by + y[i]*bh);			
		}
	}
	
	/**
	 * Fixed four-vertex shape; every constructor calls setPolygon after the superclass constructor
	 * so vertices exist before any paint.
	 */
	public static class TrueMark extends BordedPolygon {
		private static final double[] x = new double[]{ 0,0.5,1,0.6 };
		private static final double[] y = new double[]{ 0.5,0.7,0,1 };
		
		public TrueMark() {
			setPolygon(x, y, 4);
		}
		
		public TrueMark(Color color) {
			super(color);
			setPolygon(x, y, 4);
		}
		
		public TrueMark(double x, double y, double width, double height, Color color, boolean background, boolean border) {
			super(x, y, width, height, color, background, border);
			// Qualified as TrueMark.x because the parameter x hides the static vertex table.
			setPolygon(TrueMark.x, TrueMark.y, 4);
		}
		
		public TrueMark(double x, double y, double width, double height, Color color) {
			super(x, y, width, height, color);
			setPolygon(TrueMark.x, TrueMark.y, 4);
		}
		
		public TrueMark(double x, double y, double width, double height) {
			super(x, y, width, height);
			setPolygon(TrueMark.x, TrueMark.y, 4);
		}
	}
	
	/**
	 * Fixed twelve-vertex shape, set up the same way.
	 */
	public static class FalseMark extends BordedPolygon {
		private static final double[] x = new double[]{ 0.2,0.5,0.8,1.0,0.7,1.0,0.8,0.5,0.2,0.0,0.3,0.0 };
		private static final double[] y = new double[]{ 0.0,0.3,0.0,0.2,0.5,0.8,1.0,0.7,1.0,0.8,0.5,0.2 };
		
		public FalseMark() {
			setPolygon(x, y, 12);
		}
		
		public FalseMark(Color color) {
			super(color);
			setPolygon(x, y, 12);
		}
		
		public FalseMark(double x, double y, double width, double height, Color color, boolean background, boolean border) {
			super(x, y, width, height, color, background, border);
			setPolygon(FalseMark.x, FalseMark.y, 12);
		}
		
		public FalseMark(double x, double y, double width, double height, Color color) {
			super(x, y, width, height, color);
			setPolygon(FalseMark.x, FalseMark.y, 12);
		}
		
		public FalseMark(double x, double y, double width, double height) {
			super(x, y, width, height);
			setPolygon(FalseMark.x, FalseMark.y, 12);
		}
	}
	
	/**
	 * Fixed seven-vertex shape whose length comes from the table itself.
	 */
	public static class Flash extends BordedPolygon {
		private static final double[] x = new double[]{ 0.2,0.8,0.6,1,.5,.7,0 };
		private static final double[] y = new double[]{ 0.2,0,0.4,.3,1,.5,.6 };	

		public Flash() {
			setPolygon(x, y, x.length);
		}
		
		public Flash(Color color) {
			super(color);
			setPolygon(x, y, x.length);
		}
		
		public Flash(double x, double y, double width, double height, Color color, boolean background, boolean border) {
			super(x, y, width, height, color, background, border);
			setPolygon(Flash.x, Flash.y, Flash.x.length);
		}
		
		public Flash(double x, double y, double width, double height, Color color) {
			super(x, y, width, height, color);
			setPolygon(Flash.x, Flash.y, Flash.x.length);
		}
		
		public Flash(double x, double y, double width, double height) {
			super(x, y, width, height);
			setPolygon(Flash.x, Flash.y, Flash.x.length);
		}
	}
}
