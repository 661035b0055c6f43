/*
 * Launches the picture selector with a given config and request code.
 */
package app.picture.callback;

import android.content.Context;

import com.luck.picture.lib.config.PictureSelectionConfig;

public interface LaunchCallback {
    void launch(Context context, PictureSelectionConfig config, int requestCode);
}
