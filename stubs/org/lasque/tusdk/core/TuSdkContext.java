// Stand-in for the TuSDK image SDK: looks resources up by name in the app's package.
package org.lasque.tusdk.core;

import android.app.Application;

public class TuSdkContext {

    public static int getColor(String name) {
        return app().getResources().getColor(resId(name, "color"), null);
    }

    public static int getLayoutResId(String name) {
        return resId(name, "layout");
    }

    public static int getDrawableResId(String name) {
        return resId(name, "drawable");
    }

    public static int getIdResId(String name) {
        return resId(name, "id");
    }

    /** Converts dp to pixels with the screen density, rounded. */
    public static int dip2px(int dp) {
        return (int) (dp * app().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The id of a named resource of the application's package, 0 when there is none. */
    private static int resId(String name, String type) {
        Application app = app();
        return app.getResources().getIdentifier(name, type, app.getPackageName());
    }

    /** The running application; the SDK gets no init call, so it asks the platform for it. */
    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
