/*
 * A delayed check that shows the close view only while the pager still sits on its last page, so
 * swiping back within the delay keeps it hidden.
 */
package com.jalmetix.camera.activity.subscript;

import android.view.View;

public class ShowLastPageRunnable implements Runnable {
    public final PageChangeListener owner;

    public ShowLastPageRunnable(PageChangeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.viewPager.getCurrentItem() == owner.viewPager.getAdapter().getCount() - 1) {
            owner.closeView.setVisibility(View.VISIBLE);
        }
    }
}
