/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.RenderedOp, written from its
 * callers in this repository. It holds a warp and computes it when asked for pixels.
 */
package javax.media.jai;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;

/**
 * The result of a warp operation with nearest-neighbour interpolation.
 */
public final class RenderedOp {

    private RenderedImage source;

    private WarpGrid warpGrid;

    RenderedOp(RenderedImage source, WarpGrid warpGrid) {
        this.source = source;
        this.warpGrid = warpGrid;
    }

    /**
     * Computes the given area of the warped image. Each destination pixel copies the raw data of
     * the source pixel its centre maps to, so indexed images keep their palette. Pixels that map
     * outside the source stay 0.
     *
     * @param rect The destination area, or null for the source bounds.
     * @param cm The color model of the result, or null for the source's.
     */
    public BufferedImage getAsBufferedImage(Rectangle rect, ColorModel cm) {
        if(rect == null) {
            rect = new Rectangle(source.getMinX(), source.getMinY(), source.getWidth(), source.getHeight());
        }
        if(cm == null) {
            cm = source.getColorModel();
        }

        Raster sourceRaster = source.getData();
        WritableRaster destRaster = cm.createCompatibleWritableRaster(rect.width, rect.height);

        int minX = sourceRaster.getMinX();
        int minY = sourceRaster.getMinY();
        int maxX = minX + sourceRaster.getWidth();
        int maxY = minY + sourceRaster.getHeight();

        double[] point = new double[2];
        Object pixel = null;
        for(int j = 0; j < rect.height; j++) {
            for(int i = 0; i < rect.width; i++) {
                warpGrid.mapDestPoint(rect.x + i + 0.5, rect.y + j + 0.5, point);

                // NaN fails both comparisons, so it is left out like points outside the source.
                if(point[0] >= minX && point[0] < maxX && point[1] >= minY && point[1] < maxY) {
                    pixel = sourceRaster.getDataElements((int) Math.floor(point[0]), (int) Math.floor(point[1]), pixel);
                    destRaster.setDataElements(i, j, pixel);
                }
            }
        }

        return new BufferedImage(cm, destRaster, cm.isAlphaPremultiplied(), null);
    }

}
