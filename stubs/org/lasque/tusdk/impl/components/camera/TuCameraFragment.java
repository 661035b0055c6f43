// Stand-in for the TuSDK image SDK: the camera screen, a shutter button that reports a capture.
package org.lasque.tusdk.impl.components.camera;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;

public class TuCameraFragment extends TuFragment {
    /** The options this camera was made with. */
    public TuCameraOption option;
    private TuCameraFragmentDelegate delegate;

    public void setDelegate(TuCameraFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.BLACK);
        Button shutter = new Button(getActivity());
        shutter.setText("Shutter");
        shutter.setOnClickListener(v -> capture());
        root.addView(shutter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        return root;
    }

    /** Reports a capture: to the async hook first, and to the plain one when that declines it. */
    private void capture() {
        if (delegate == null) return;
        TuSdkResult result = new TuSdkResult();
        // No photo is taken, so the result is empty, unlike the SDK's camera, which hands over the
        // captured image.
        if (!delegate.onTuCameraFragmentCapturedAsync(this, result)) {
            delegate.onTuCameraFragmentCaptured(this, result);
        }
    }

    public interface TuCameraFragmentDelegate extends TuSdkComponentErrorListener {
        /** Returns true when it handles the result itself. */
        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        void onTuAlbumDemand(TuCameraFragment fragment);
    }
}
