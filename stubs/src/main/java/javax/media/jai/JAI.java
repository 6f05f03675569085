/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.JAI, written from its callers in
 * this repository. Only the "warp" operation exists.
 */
package javax.media.jai;

import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;

/**
 * Creates image operations by name.
 */
public final class JAI {

    /**
     * Creates the warp of source 0 by parameter 0, a WarpGrid. Parameter 1, if given, must be an
     * Interpolation.
     *
     * @exception IllegalArgumentException If the operation is not "warp" or the arguments do not fit.
     */
    public static RenderedOp create(String opName, ParameterBlock args) throws IllegalArgumentException {
        if(!"warp".equalsIgnoreCase(opName)) {
            throw new IllegalArgumentException("unsupported operation " + opName);
        }
        if(args.getNumSources() < 1 || !(args.getSource(0) instanceof RenderedImage)) {
            throw new IllegalArgumentException("source 0 is not a RenderedImage");
        }
        if(args.getNumParameters() < 1 || !(args.getObjectParameter(0) instanceof WarpGrid)) {
            throw new IllegalArgumentException("parameter 0 is not a WarpGrid");
        }
        if(args.getNumParameters() > 1 && !(args.getObjectParameter(1) instanceof Interpolation)) {
            throw new IllegalArgumentException("parameter 1 is not an Interpolation");
        }

        return new RenderedOp((RenderedImage) args.getSource(0), (WarpGrid) args.getObjectParameter(0));
    }

}
