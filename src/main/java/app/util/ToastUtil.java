package app.util;

import android.widget.Toast;

import com.jalmetix.camera.JalmeTixApplication;

public class ToastUtil {

    /** Shows a short toast on the application context. */
    public static void showToast(String msg) {
        // The application context works without an activity. The call must still come from a
        // thread with a Looper.
        Toast.makeText(JalmeTixApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }
}
