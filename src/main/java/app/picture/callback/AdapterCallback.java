/*
 * Receives single-item updates by position, whole-list replacements, and clears.
 */
package app.picture.callback;

import java.util.List;

/**
 * @describe：适配器回调
 */
public interface AdapterCallback<T> {

    void setItemAt(T item, int position);

    void setItems(List<T> mData);

    void clearItems();

}
