/*
 * Callback with no arguments, fired when a refresh is requested.
 */
package app.picture.callback;

/**
 * @describe：刷新回调
 */
public interface RefreshCallback {

    void onRefresh();
}
