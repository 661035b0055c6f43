// Stand-in for the picture selector's entry point: l0.a(activity).e(type) starts setting up a pick.
package b.f.a.a;

import android.app.Activity;

/**
 * Starts a pick from an activity.
 */
public final class l0 {

    private l0() {
    }

    /** A selector for the activity; the stand-in picker needs no screen of its own. */
    public static l0 a(Activity activity) {
        return new l0();
    }

    /** A pick of the given media type; the stand-in lists images ({@link b.f.a.a.s0.a_2#q()}). */
    public k0 e(int mimeType) {
        return new k0();
    }
}
