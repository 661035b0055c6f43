// Stand-in for the TuSDK image SDK: view helpers.
package org.lasque.tusdk.core.view;

import android.os.SystemClock;
import android.view.View;

public class TuSdkViewHelper {

    /** A click listener that ignores a click coming within 300 ms of the last one it passed on. */
    public abstract static class OnSafeClickListener implements View.OnClickListener {
        private static final long INTERVAL_MS = 300;
        private long lastClick = -INTERVAL_MS;

        public abstract void onSafeClick(View v);

        @Override
        public void onClick(View v) {
            long now = SystemClock.uptimeMillis();
            if (now - lastClick < INTERVAL_MS) return;
            lastClick = now;
            onSafeClick(v);
        }
    }
}
