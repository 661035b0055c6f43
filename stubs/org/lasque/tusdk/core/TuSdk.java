// Stand-in for the TuSDK image SDK: its message hub.
package org.lasque.tusdk.core;

import android.content.Context;
import android.widget.Toast;

public class TuSdk {

    private static final MessageHub HUB = new MessageHub();

    public static MessageHub messageHub() {
        return HUB;
    }

    /** Shows the SDK's short messages as toasts. */
    public static class MessageHub {
        public void showSuccess(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }

        public void showError(Context context, int resId) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }
}
