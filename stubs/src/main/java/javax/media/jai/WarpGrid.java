/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.WarpGrid, written from its callers
 * in this repository. It only maps destination points to source points.
 */
package javax.media.jai;

/**
 * A regular grid of cells over the destination, each grid point holding the source position it
 * maps to. Points inside a cell map bilinearly between the cell's four source positions; points
 * outside the grid map to themselves.
 */
public final class WarpGrid {

    private int xStart, xStep, xNumCells;

    private int yStart, yStep, yNumCells;

    /**
     * Source x, y pairs of the grid points, row by row, top row first.
     */
    private float[] warpPositions;

    /**
     * @param warpPositions Interleaved source x, y of the (xNumCells + 1) by (yNumCells + 1) grid
     *        points, row by row.
     * @exception IllegalArgumentException If a step or cell count is below 1 or warpPositions is
     *            too short.
     */
    public WarpGrid(int xStart, int xStep, int xNumCells, int yStart, int yStep, int yNumCells, float[] warpPositions)
        throws IllegalArgumentException {
        if(xStep < 1 || yStep < 1 || xNumCells < 1 || yNumCells < 1) {
            throw new IllegalArgumentException("steps and cell counts must be at least 1");
        }
        if(warpPositions.length < 2 * (xNumCells + 1) * (yNumCells + 1)) {
            throw new IllegalArgumentException("warpPositions is too short");
        }

        this.xStart = xStart;
        this.xStep = xStep;
        this.xNumCells = xNumCells;
        this.yStart = yStart;
        this.yStep = yStep;
        this.yNumCells = yNumCells;
        this.warpPositions = (float[]) warpPositions.clone();
    }

    /**
     * Maps the destination point (x, y) to its source point, stored in out[0] and out[1].
     */
    void mapDestPoint(double x, double y, double[] out) {
        double xRel = (x - xStart) / xStep;
        double yRel = (y - yStart) / yStep;

        if(xRel < 0 || xRel > xNumCells || yRel < 0 || yRel > yNumCells) {
            out[0] = x;
            out[1] = y;
            return;
        }

        // A point on the far edge belongs to the last cell.
        int cellX = Math.min((int) xRel, xNumCells - 1);
        int cellY = Math.min((int) yRel, yNumCells - 1);
        double xfrac = xRel - cellX;
        double yfrac = yRel - cellY;

        int topLeft = 2 * (cellY * (xNumCells + 1) + cellX);
        int bottomLeft = topLeft + 2 * (xNumCells + 1);
        float[] p = warpPositions;
        double s = p[topLeft] + (p[topLeft + 2] - p[topLeft]) * xfrac;
        double t = p[topLeft + 1] + (p[topLeft + 3] - p[topLeft + 1]) * xfrac;
        double u = p[bottomLeft] + (p[bottomLeft + 2] - p[bottomLeft]) * xfrac;
        double v = p[bottomLeft + 1] + (p[bottomLeft + 3] - p[bottomLeft + 1]) * xfrac;

        out[0] = s + (u - s) * yfrac;
        out[1] = t + (v - t) * yfrac;
    }

}
