/*
 * Delivers items together with a context and their request code.
 */
package app.picture.callback;

import android.content.Context;

import java.util.List;

public interface ListCallback<T> {
    void onItems(Context context, List<T> items, int requestCode);
}
