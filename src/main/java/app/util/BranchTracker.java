package app.util;

import app.logging.Logger;

public class BranchTracker {

    /** Records an analytics event by logging its name, so it reaches logcat. */
    public static void logEvent(String event) {
        // Events go only to the debug log. Nothing else records them.
        Logger.debug("Event: " + event);
    }
}
