/*
 * Reports a selection list together with a position and its check flag.
 */
package app.picture.callback;

import java.util.List;

public interface SelectionCallback<T> {
    void onSelectionChanged(List<T> result, int position, boolean isCheck);
}
