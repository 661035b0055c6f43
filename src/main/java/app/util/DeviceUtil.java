package app.util;

import android.content.res.Resources;
import android.os.Build;

public class DeviceUtil {

    /** Whether the device is made by Xiaomi, whose MIUI has its own status bar hook. */
    public static boolean isMiui() {
        // The comparison ignores case, so any casing of the manufacturer string matches.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether the device is made by Meizu, whose Flyme has its own status bar hook. */
    public static boolean isMeizu() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** The platform's status bar height in pixels, 0 when the platform has no such dimen. */
    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // The id is looked up by name at run time. 0 means the dimen does not exist.
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /** The screen width in pixels. */
    public static int getScreenWidth() {
        // Read from the system resources, so no context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
