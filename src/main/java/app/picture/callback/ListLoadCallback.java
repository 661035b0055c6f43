/*
 * Reports a loaded list, or signals separately that nothing was found.
 */
package app.picture.callback;

import java.util.List;

public interface ListLoadCallback<T> {
    void onLoaded(List<T> folders);

    void onEmpty();
}
