// Stand-in for the picture selector's image engine (loads thumbnails into the picker screen).
package b.f.a.a.v0;

/**
 * The engine handed to a pick; the stand-in picker shows no screen, so it loads nothing.
 */
public final class a_2 {
    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 f() {
        return INSTANCE;
    }
}
