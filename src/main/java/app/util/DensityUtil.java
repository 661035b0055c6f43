package app.util;

import android.content.res.Resources;

public class DensityUtil {

    /** Converts dp to pixels with the screen density, rounded. Example: 4 dp at 3.0 gives 12. */
    public static int dp2px(float dp) {
        // Uses the system density, not an activity's resources.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
