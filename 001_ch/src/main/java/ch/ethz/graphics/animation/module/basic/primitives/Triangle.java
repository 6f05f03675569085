package ch.ethz.graphics.animation.module.basic.primitives;

import ch.ethz.graphics.animation.module.basic.AnimationDisplay;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A simple triangle.
 * 
 */
public class Triangle extends BordedArea
{
	/**
	 * The edge on which the triangle is based.
	 * 
	 */
	public static enum Edge
	{
		TOP, LEFT, BOTTOM, RIGHT;
	};

	/**
	 * These buffers are shared by paintArea and paintBorder; each refills them first, so position
	 * and zoom changes are picked up.
	 */
	private final int[] x = new int[3];
	private final int[] y = new int[3];

	/**
	 * Never null after construction, because every constructor ends in setEdge.
	 */
	private Edge edge;

	/**
	 * Creates a new Triangle with the edge {@link Edge#TOP}.
	 */
	public Triangle()
	{
		this(Edge.TOP);
	}

	/**
	 * Creates a new Triangle with the given color and the edge {@link Edge#TOP}
	 * .
	 * 
	 * @param color The color of the triangle.
	 */
	public Triangle(Color color)
	{
		this(color, Edge.TOP);
	}

	/**
	 * Creates a new Triangle with the edge {@link Edge#TOP}.
	 * 
	 * @param x The minimal X-coordinate.
	 * @param y The minimal Y-coordinate.
	 * @param width The width of the area.
	 * @param height The height of the area.
	 * @param color The color of the area.
	 * @param background true to enable the background.
	 * @param border true to enable the border.
	 */
	public Triangle(double x, double y, double width, double height, Color color, boolean background, boolean border)
	{
		this(x, y, width, height, color, background, border, Edge.TOP);
	}

	/**
	 * Creates a new Triangle with both fillings enabled and the edge
	 * {@link Edge#TOP}.
	 * 
	 * @param x The minimal X-coordinate.
	 * @param y The minimal Y-coordinate.
	 * @param width The width of the area.
	 * @param height The height of the area.
	 * @param color The color of the area.
	 */
	public Triangle(double x, double y, double width, double height, Color color)
	{
		this(x, y, width, height, color, Edge.TOP);
	}

	/**
	 * Creates a new Triangle with the edge {@link Edge#TOP} and
	 * {@link Color#BLACK}.
	 * 
	 * @param x The minimal X-coordinate.
	 * @param y The minimal Y-coordinate.
	 * @param width The width of the area.
	 * @param height The height of the area.
	 */
	public Triangle(double x, double y, double width, double height)
	{
		this(x, y, width, height, Edge.TOP);
	}

	/**
	 * Creates a new Triangle with {@link Color#BLACK} and the given edge.
	 * 
	 * @param edge The edge of the triangle.
	 */
	public Triangle(Edge edge)
	{
		super();

		setEdge(edge);
	}

	/**
	 * Creates a new Triangle
	 * 
	 * @param color The color of the triangle.
	 * @param edge The edge on which the triangle is based.
	 */
	public Triangle(Color color, Edge edge)
	{
		super(color);

		setEdge(edge);
	}

	/**
	 * Creates a new Triangle.
	 * 
	 * @param x The minimal X-coordinate.
	 * @param y The minimal Y-coordinate.
	 * @param width The width of the area.
	 * @param height The height of the area.
	 * @param color The color of the area.
	 * @param background true to enable the background.
	 * @param border true to enable the border.
	 * @param edge The edge on which the triangle is based.
	 */
	public Triangle(double x, double y, double width, double height,
			Color color, boolean background,
			boolean border, Edge edge)
	{
		super(x, y, width, height, color, background, border);

		setEdge(edge);
	}

	/**
	 * Creates a new Triangle with both fillings enabled.
	 * 
	 * @param x The minimal X-coordinate.
	 * @param y The minimal Y-coordinate.
	 * @param width The width of the area.
	 * @param height The height of the area.
	 * @param color The color of the area.
	 * @param edge The edge on which the triangle is based.
	 */
	public Triangle(double x, double y, double width, double height,
			Color color, Edge edge)
	{
		super(x, y, width, height, color);

		setEdge(edge);
	}

	/**
	 * Creates a new Triangle with {@link Color#BLACK} and both fillings
	 * enabled.
	 * 
	 * @param x The minimal X-coordinate.
	 * @param y The minimal Y-coordinate.
	 * @param width The width of the area.
	 * @param height The height of the area.
	 * @param edge The edge on which the triangle is based.
	 */
	public Triangle(double x, double y, double width, double height, Edge edge)
	{
		super(x, y, width, height);

		setEdge(edge);
	}

	/**
	 * Returns the edge on which the triangle is based.
	 * 
	 * @return The based edge.
	 */
	public Edge getEdge()
	{
		return edge;
	}

	/**
	 * Sets the edge on which the triangle is based.
	 * 
	 * @param edge The based edge.
	 */
	public void setEdge(Edge edge)
	{
		if (edge == null)
			throw new IllegalArgumentException("Edge must not be null");

		this.edge = edge;
	}

	@Override
	protected void paintArea(Graphics2D g)
	{
		fillXY();

		g.fillPolygon(x, y, 3);
	}

	@Override
	protected void paintBorder(Graphics2D g)
	{
		fillXY();

		g.drawPolygon(x, y, 3);
	}

	private void fillXY()
	{
		double x = getX();
		double y = getY();
		double w = getWidth();
		double h = getHeight();

		// Painting needs an attached display; a null display throws on the first conversion.
		AnimationDisplay display = getAnimationDisplay();
		// TOP puts the apex at the middle of the top side and the base on the bottom side; with x
		// 0 and w 10 the apex is at x 5.
		if (edge == Edge.TOP)
		{
			this.x[0] = display.toScreenX(x + w / 2d);
			this.y[0] = display.toScreenY(y);
			this.x[1] = display.toScreenX(x + w);
			this.y[1] = display.toScreenY(y + h);
			this.x[2] = display.toScreenX(x);
			// The base corners share one screen Y, so the base stays exactly horizontal after
			// rounding.
			this.y[2] = this.y[1];
		} else if (edge == Edge.BOTTOM)
		{
			this.x[0] = display.toScreenX(x + w / 2d);
			// BOTTOM mirrors TOP: apex at the middle of the bottom side, base along the top side.
			this.y[0] = display.toScreenY(y + h);
			this.x[1] = display.toScreenX(x + w);
			this.y[1] = display.toScreenY(y);
			this.x[2] = display.toScreenX(x);
			this.y[2] = this.y[1];
		} else if (edge == Edge.RIGHT)
		{
			// RIGHT puts the apex at the middle of the left side and the base on the right side.
			this.x[0] = display.toScreenX(x);
			this.y[0] = display.toScreenY(y + h / 2d);
			this.x[1] = display.toScreenX(x + w);
			this.y[1] = display.toScreenY(y);
			// The base corners share one screen X, so the base stays exactly vertical.
			this.x[2] = this.x[1];
			this.y[2] = display.toScreenY(y + h);
		} else
		{
			// This branch handles LEFT: apex at the middle of the right side, base on the left
			// side.
			this.x[0] = display.toScreenX(x + w);
			this.y[0] = display.toScreenY(y + h / 2d);
			this.x[1] = display.toScreenX(x);
			this.y[1] = display.toScreenY(y);
			this.x[2] = this.x[1];
			this.y[2] = display.toScreenY(y + h);
		}
	}
}
