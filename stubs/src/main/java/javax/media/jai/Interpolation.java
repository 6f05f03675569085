/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.Interpolation, written from its
 * callers in this repository. Only nearest-neighbour interpolation is offered.
 */
package javax.media.jai;

/**
 * Names the way a warp picks source pixels. Only INTERP_NEAREST exists here.
 */
public final class Interpolation {

    public static final int INTERP_NEAREST = 0;

    private static final Interpolation NEAREST = new Interpolation();

    private Interpolation() {
    }

    /**
     * Returns the interpolation of the given type.
     *
     * @param type The interpolation type, INTERP_NEAREST.
     * @exception IllegalArgumentException If type is not INTERP_NEAREST.
     */
    public static Interpolation getInstance(int type) throws IllegalArgumentException {
        if(type != INTERP_NEAREST) {
            throw new IllegalArgumentException("unsupported interpolation type " + type);
        }

        return NEAREST;
    }

}
