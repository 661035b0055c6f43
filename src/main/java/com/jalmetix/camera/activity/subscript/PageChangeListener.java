/*
 * Updates the subscription pager's counter, button and description texts whenever a page is
 * selected. Pages before the last hide the close view. The last page switches to the purchase
 * texts with price binding and schedules a delayed ShowLastPageRunnable, which shows the close
 * view only if the pager is still on that page.
 */
package com.jalmetix.camera.activity.subscript;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.util.PriceTextHelper;

import com.jalmetix.camera.R;

public class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final TextView pageCounter;
    public final ViewPager viewPager;
    public final TextView buttonText;
    public final TextView descText;
    public final ImageView closeView;

    public PageChangeListener(SubscriptActivity subscriptActivity,
                       TextView currentText,
                       ViewPager viewPager,
                       TextView buttonText,
                       TextView descText,
                       ImageView closeView) {
        pageCounter = currentText;
        this.viewPager = viewPager;
        this.buttonText = buttonText;
        this.descText = descText;
        this.closeView = closeView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position is zero-based, so position 3 shows "4/4"; the total is written as text and not
        // read from the adapter.
        pageCounter.setText((position + 1) + "/4");
        if (position < viewPager.getAdapter().getCount() - 1) {
            buttonText.setText(R.string.subscript_19);
            descText.setText(R.string.subscript_18);
            closeView.setVisibility(View.GONE);
        } else {
            buttonText.setText(R.string.subscript_20);
            descText.setText(R.string.subscript_21);
            PriceTextHelper.bindPriceText(descText);
            // Each visit to the last page posts another 3000 ms check, so leaving and returning
            // quickly queues several checks.
            closeView.postDelayed(new ShowLastPageRunnable(this), 3000);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
