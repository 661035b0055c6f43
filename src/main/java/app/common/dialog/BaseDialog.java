/*
 * Inflates a dialog fragment's content from the layout id given at construction, with no title and
 * the given theme. Before the dialog shows, onStart clears the window background and hands the
 * window attributes to configureWindow so a subclass can change them, then writes them back. A
 * dismiss listener set from outside runs after the fragment's own dismiss handling.
 */
package app.common.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Dialog built from a layout id. Subclasses find their views in onCreateView and may size the
 * window in configureWindow.
 */
public class BaseDialog extends DialogFragment implements View.OnClickListener {
    public final int layoutId;
    public DialogInterface.OnDismissListener dismissListener;

    public BaseDialog(int layoutId, int theme) {
        this.layoutId = layoutId;
        // The style is set in the constructor because DialogFragment ignores setStyle once its
        // dialog has been created.
        setStyle(STYLE_NO_TITLE, theme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background means only the inflated layout is drawn, with no theme
            // frame around it.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            configureWindow(params);
            // The attributes are written back after the hook so that changes made to params take
            // effect.
            window.setAttributes(params);
        }
    }

    /**
     * Hook for subclasses to change the window's size, dim and the like before it shows.
     */
    public void configureWindow(WindowManager.LayoutParams params) {
    }

    public void showOn(Activity activity) {
        // The simple class name serves as the fragment tag.
        show(activity.getFragmentManager(), getClass().getSimpleName());
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dismissListener = listener;
    }

    public void close() {
        // Allowing state loss lets close work after the activity has saved its state, where plain
        // dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismissal runs before the outside listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
