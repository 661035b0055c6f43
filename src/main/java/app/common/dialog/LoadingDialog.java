package app.common.dialog;

import com.jalmetix.camera.R;

/**
 * Small progress dialog that the user cannot cancel; it closes when the work it waits for ends.
 */
public class LoadingDialog extends BaseDialog {

    public LoadingDialog() {
        // Theme 0 lets DialogFragment pick its default theme for the style.
        super(R.layout.dialog_loading, 0);
        setCancelable(false);
    }
}
