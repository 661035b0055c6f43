/*
 * Reports a click on a list item with its view and position.
 */
package app.picture.callback;

import android.view.View;

/**
 * @describe：Item点击监听器
 */
public interface ItemClickListener {

    void onItemClick(View v, int position);
}
