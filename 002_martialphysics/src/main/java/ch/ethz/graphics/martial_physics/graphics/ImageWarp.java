/*
 * Warps a mip-map image so that its regular grid follows a displaced grid of points, using the JAI
 * warp operation. warp picks a mip-map level at least as large as the output. For each grid vertex
 * it then turns the displaced position into a source position in that level's pixels, and hands
 * the resulting WarpGrid to JAI with nearest-neighbour sampling. The output is cropped to the
 * requested size.
 */
package ch.ethz.graphics.martial_physics.graphics;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.renderable.ParameterBlock;

import javax.media.jai.Interpolation;
import javax.media.jai.JAI;
import javax.media.jai.RenderedOp;
import javax.media.jai.WarpGrid;

/**
 * Class which could warp a MipMap according to given force field.
 */
public final class ImageWarp {

    private MipMap mipMap;

    /**
     * Creates a new instance of ImageWarp.
     *
     * @param mipMap The MipMap to be warped.
     * @exception NullPointerException If mipMap is null.
     */
    public ImageWarp(MipMap mipMap) throws NullPointerException {
        if(mipMap == null) {
            throw new NullPointerException("mipMap is null");
        }

        this.mipMap = mipMap;
    }

    /**
     * Warps a MipMap according to an array of destination coordinates.
     *
     * @param destPosArray The rectilinear array of destination positions.
     * @param width The width of the resulted warped MipMap.
     * @param height The height of the resulted warped MipMap.
     * @return The warped image.
     * @exception NullPointerException If destPosArray is null.
     */
    public BufferedImage warp(float[][][] destPosArray, float width, float height)
        throws NullPointerException {
        if(destPosArray == null) {
            throw new NullPointerException("destPosArray is null");
        }

        // The chosen level may differ from width by height, so source positions below are scaled
        // by its actual size in graphicsWidth and graphicsHeight.
        BufferedImage bufferedImage = mipMap.returnUnscaledImage((int) Math.ceil(width), (int) Math.ceil(height));

        float graphicsWidth = bufferedImage.getWidth();
        float graphicsHeight = bufferedImage.getHeight();

        // destPosArray must have at least two rows and two columns, because the border cases below
        // read the neighbour on the opposite side.
        int xIntervals = destPosArray[0].length - 1;
        int yIntervals = destPosArray.length - 1;
        float[] modDestPosArray = new float[2 * (xIntervals + 1) * (yIntervals + 1)];

        float destCellWidth = graphicsWidth / xIntervals;
        float destCellHeight = graphicsHeight / yIntervals;
        // For a width of 800 with four intervals, the regular grid has a vertex every 200 pixels.
        float modCellWidth = width / xIntervals;
        float modCellHeight = height / yIntervals;
        
        for(int y = 0; y <= yIntervals; y++) {
            for(int x = 0; x <= xIntervals; x++) {
                float srcX = x * modCellWidth;
                float srcY = y * modCellHeight;

                float destX = destPosArray[y][x][0];
                float destY = destPosArray[y][x][1];

                float destLeftX;
                if(x > 0) {
                    destLeftX = destPosArray[y][x - 1][0];
                } else {
                    // At the left edge the missing neighbour is mirrored through the vertex, and
                    // the other three edges do the same.
                    destLeftX =
                        (destPosArray[y][x][0] -
                        (destPosArray[y][x + 1][0] - destPosArray[y][x][0]));
                }

                float destRightX;
                if(x < xIntervals) {
                    destRightX = destPosArray[y][x + 1][0];
                } else {
                    destRightX =
                        (destPosArray[y][x][0] +
                        (destPosArray[y][x][0] - destPosArray[y][x - 1][0]));
                }

                float destUpY;
                if(y > 0) {
                    destUpY = destPosArray[y - 1][x][1];
                } else {
                    destUpY =
                        (destPosArray[y][x][1] -
                        (destPosArray[y + 1][x][1] - destPosArray[y][x][1]));
                }

                float destDownY;
                if(y < yIntervals) {
                    destDownY = destPosArray[y + 1][x][1];
                } else {
                    destDownY =
                        (destPosArray[y][x][1] +
                        (destPosArray[y][x][1] - destPosArray[y - 1][x][1]));
                }

                float t_x, t_y;

                // t_x is the offset of the regular vertex from the displaced vertex, in units of
                // the displaced cell on that side, so it is negative to the left. The division is
                // float, so coinciding neighbours give an infinite or NaN value, not an exception.
                // Example: srcX 200, destX 250 and destLeftX 150 give t_x = -50 / 100 = -0.5.
                if(srcX >= destX) {
                    t_x = (srcX - destX) / (destRightX - destX);
                } else {
                    // srcX < destX
                    t_x = (srcX - destX) / (destX - destLeftX);
                }
                
                if(srcY >= destY) {
                    t_y = (srcY - destY) / (destDownY - destY);
                } else {
                    // srcY < destY
                    t_y = (srcY - destY) / (destY - destUpY);
                }

                // Continuing the example with a 1024-pixel-wide level and four intervals,
                // destCellWidth is 256 and modX = 256 - 128 = 128.
                float modX = x * destCellWidth + t_x * destCellWidth;
                float modY = y * destCellHeight + t_y * destCellHeight;

                // Positions are stored row by row as interleaved x, y pairs, the layout WarpGrid
                // expects.
                modDestPosArray[2 * (y * (xIntervals + 1) + x)] = modX;
                modDestPosArray[2 * (y * (xIntervals + 1) + x) + 1] = modY;
            }
        }

        // WarpGrid maps each output pixel back to a source position, so the regular vertices form
        // the output grid and modDestPosArray gives the point each one samples in the image. The
        // step is rounded up when the cell size is fractional.
        WarpGrid warpGrid = 
            (new WarpGrid(
                0, (int) Math.ceil(modCellWidth), xIntervals,
                0, (int) Math.ceil(modCellHeight), yIntervals,
                modDestPosArray));

        ParameterBlock parameterBlock = new ParameterBlock();
        parameterBlock.addSource(bufferedImage); // The source image
        parameterBlock.add(warpGrid);
        parameterBlock.add(Interpolation.getInstance(Interpolation.INTERP_NEAREST));
        RenderedOp renderedOp = JAI.create("warp", parameterBlock);

        // Only the rectangle of width by height from the origin, each rounded up, is rendered.
        return (renderedOp.getAsBufferedImage(new Rectangle((int) Math.ceil(width), (int) Math.ceil(height)), null));
    }

}
