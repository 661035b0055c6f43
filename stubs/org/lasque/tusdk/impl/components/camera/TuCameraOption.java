// Stand-in for the TuSDK image SDK: the camera's options, carried by the fragment it makes.
package org.lasque.tusdk.impl.components.camera;

/**
 * Nothing in this stub reads these options, whereas the SDK's camera acts on them.
 */
public class TuCameraOption {
    public boolean saveToAlbum;
    public boolean enableFilters;
    public boolean showFilterDefault;
    public boolean enableFilterConfig;
    public boolean saveLastFilter;
    public boolean autoSelectGroupDefaultFilter;
    public boolean enableFiltersHistory;
    public boolean enableOnlineFilter;
    public boolean displayFiltersSubtitles;
    public boolean enableCaptureWithVolumeKeys;
    public boolean enableLongTouchCapture;
    public boolean enableFaceDetection;
    public boolean enablePreview;

    public void setSaveToAlbum(boolean value) { saveToAlbum = value; }

    public void setEnableFilters(boolean value) { enableFilters = value; }

    public void setShowFilterDefault(boolean value) { showFilterDefault = value; }

    public void setEnableFilterConfig(boolean value) { enableFilterConfig = value; }

    public void setSaveLastFilter(boolean value) { saveLastFilter = value; }

    public void setAutoSelectGroupDefaultFilter(boolean value) { autoSelectGroupDefaultFilter = value; }

    public void setEnableFiltersHistory(boolean value) { enableFiltersHistory = value; }

    public void setEnableOnlineFilter(boolean value) { enableOnlineFilter = value; }

    public void setDisplayFiltersSubtitles(boolean value) { displayFiltersSubtitles = value; }

    public void setEnableCaptureWithVolumeKeys(boolean value) { enableCaptureWithVolumeKeys = value; }

    public void setEnableLongTouchCapture(boolean value) { enableLongTouchCapture = value; }

    public void setEnablePreview(boolean value) { enablePreview = value; }

    /** A new camera fragment carrying these options. */
    public TuCameraFragment fragment() {
        TuCameraFragment fragment = new TuCameraFragment();
        fragment.option = this;
        return fragment;
    }
}
