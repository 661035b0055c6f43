/*
 * Single-method callback that delivers one typed value per event.
 */
package app.picture.callback;

/**
 * @describe：事件回调
 */
public interface EventCallback<T> {

    void onEvent(T value);
}
