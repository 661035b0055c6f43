// Stand-in for the TuSDK image SDK: the multiple editor, which hands the given image back as its result.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.sqllite.ImageSqlInfo;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.edit.TuEditMultipleOption;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class TuEditMultipleComponent extends TuSdkComponent {
    private final TuSdkComponentDelegate delegate;
    private final ComponentOption option = new ComponentOption();
    private Bitmap image;
    private ImageSqlInfo imageSqlInfo;
    private boolean autoDismissWhenCompleted;

    public TuEditMultipleComponent(Activity activity, TuSdkComponentDelegate delegate) {
        super(activity);
        this.delegate = delegate;
    }

    public ComponentOption componentOption() {
        return option;
    }

    public TuEditMultipleComponent setImage(Bitmap image) {
        this.image = image;
        return this;
    }

    public TuEditMultipleComponent setImageSqlInfo(ImageSqlInfo imageSqlInfo) {
        this.imageSqlInfo = imageSqlInfo;
        return this;
    }

    public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean autoDismiss) {
        this.autoDismissWhenCompleted = autoDismiss;
        return this;
    }

    /**
     * Shows the editor over the activity, then, posted on the main looper, reports the given
     * image as the finished result: the given file, or else the given bitmap written to a file.
     */
    public void showComponent() {
        final EditorFragment fragment = new EditorFragment();
        fragment.image = image != null ? image : BitmapFactory.decodeFile(imageSqlInfo.path);
        fragment.option = option.editMultipleOption();
        fragment.imageSqlInfo = imageSqlInfo;
        new TuSdkHelperComponent(activity()).presentModalNavigationActivity(fragment, false);
        // The result is reported with no user action and the image unedited, unlike the SDK's
        // editor, which reports once the user finishes editing.
        new Handler(Looper.getMainLooper()).post(() -> {
            TuSdkResult result = new TuSdkResult();
            Error error = null;
            try {
                result.imageSqlInfo = imageSqlInfo != null ? imageSqlInfo : writeImage(image);
            } catch (IOException e) {
                error = new Error("The edited image could not be written", e);
            }
            delegate.onComponentFinished(result, error, fragment);
            if (autoDismissWhenCompleted) fragment.dismiss();
        });
    }

    /** Writes the bitmap as a JPEG into the app's cache folder. */
    private ImageSqlInfo writeImage(Bitmap bitmap) throws IOException {
        ImageSqlInfo info = new ImageSqlInfo();
        info.path = new File(activity().getCacheDir(), "tusdk_edit_" + System.currentTimeMillis() + ".jpg").getPath();
        try (FileOutputStream out = new FileOutputStream(info.path)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return info;
    }

    /** The editor's options. */
    public static class ComponentOption {
        private final TuEditMultipleOption editMultipleOption = new TuEditMultipleOption();

        public TuEditMultipleOption editMultipleOption() {
            return editMultipleOption;
        }
    }

    /** The editor's screen: the image being edited on black. */
    public static class EditorFragment extends TuFragment {
        public Bitmap image;
        /** The options and the image file this editor was opened with. */
        public TuEditMultipleOption option;
        public ImageSqlInfo imageSqlInfo;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView view = new ImageView(getActivity());
            view.setBackgroundColor(Color.BLACK);
            view.setImageBitmap(image);
            return view;
        }
    }
}
