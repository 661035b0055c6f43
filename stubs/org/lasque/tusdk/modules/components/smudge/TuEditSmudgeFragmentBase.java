// Stand-in for the TuSDK image SDK: the base of the smudge screen.
package org.lasque.tusdk.modules.components.smudge;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.widget.smudge.SmudgeView;
import org.lasque.tusdk.impl.components.widget.smudge.TuBrushSizeAnimView;
import org.lasque.tusdk.modules.components.TuSdkComponentErrorListener;

public abstract class TuEditSmudgeFragmentBase extends TuFragment implements SmudgeView.SmudgeViewDelegate {
    private int rootViewLayoutId;
    private ViewGroup rootView;
    private Bitmap image;
    private TuSdkComponentErrorListener errorListener;

    public abstract SmudgeView getSmudgeView();

    public abstract TuBrushSizeAnimView getSizeAnimView();

    /** Returns true when the result is handled asynchronously and notifyProcessing is not needed. */
    public abstract boolean asyncNotifyProcessing(TuSdkResult result);

    public abstract void notifyProcessing(TuSdkResult result);

    /** Selects a brush by its code; false when there is no such brush. */
    public abstract boolean selectBrushCode(String brushCode);

    public void setRootViewLayoutId(int rootViewLayoutId) {
        this.rootViewLayoutId = rootViewLayoutId;
    }

    /** The image to smudge. */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setErrorListener(TuSdkComponentErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** Inflates the root layout, then lets the screen bind its views. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(rootViewLayoutId, container, false);
        loadView(rootView);
        viewDidLoad(rootView);
        return rootView;
    }

    /** Binds the views; called once the root layout is inflated. */
    public void loadView(ViewGroup view) {
    }

    /** Called after loadView. */
    public void viewDidLoad(ViewGroup view) {
    }

    /** The view of the root layout with the named id, or null. */
    public View getViewById(String name) {
        return rootView.findViewById(TuSdkContext.getIdResId(name));
    }

    public boolean equalViewIds(View a, View b) {
        return a != null && b != null && a.getId() == b.getId();
    }

    public void handleBackButton() {
        dismiss();
    }

    /** Hands the smudged image on: asynchronously when the screen takes it so, else to notifyProcessing. */
    public void handleCompleteButton() {
        TuSdkResult result = new TuSdkResult();
        result.image = getSmudgeView().getSmudgedImage();
        if (!asyncNotifyProcessing(result)) notifyProcessing(result);
    }

    public void handleUndoButton() {
        getSmudgeView().undo();
    }

    public void handleRedoButton() {
        getSmudgeView().redo();
    }

    public void handleOrigianlButtonDown() {
        getSmudgeView().showOriginal(true);
    }

    public void handleOrigianlButtonUp() {
        getSmudgeView().showOriginal(false);
    }

    /** Makes an editable copy of the image off the main thread, then hands it to asyncLoadImageCompleted on it. */
    public void loadImageWithThread() {
        final Bitmap source = image;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            Bitmap loaded = source == null ? null : source.copy(Bitmap.Config.ARGB_8888, true);
            main.post(() -> asyncLoadImageCompleted(loaded));
        }).start();
    }

    /** A null image is reported to the error listener. */
    public void asyncLoadImageCompleted(Bitmap resultImage) {
        if (resultImage == null && errorListener != null) {
            errorListener.onComponentError(this, null, new Error("The image could not be loaded"));
        }
    }

    /** This stand-in has no result preview, so the result always goes on. */
    public boolean showResultPreview(TuSdkResult result) {
        return false;
    }

    /** Shows the brush size hint going from one radius to the other. */
    public void startSizeAnimation(int from, int to) {
        getSizeAnimView().changeRadius(from, to);
    }
}
