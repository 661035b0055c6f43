package app.picture.callback;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * @describe：结果回调
 */
public interface ResultCallback {
    /**
     * 结果回调
     */
    void onResult(int code, boolean compress, long filterSize, String newImageFolderName, List<LocalMedia> result);
}
