// Stand-in for the picture selector's media types: q() names images.
package b.f.a.a.s0;

/**
 * Media types a pick may ask for.
 */
public final class a_2 {

    private a_2() {
    }

    /** The type for images, the only one the stand-in picker lists. */
    public static int q() {
        return 1;
    }
}
