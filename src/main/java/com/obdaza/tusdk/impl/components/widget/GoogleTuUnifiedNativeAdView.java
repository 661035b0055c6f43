/*
 * Ad container inflated from tusdk_origin_google_ad that, on every layout pass, shrinks itself to
 * 1 pixel tall whenever FilterRegistry disallows ads. While ads are allowed, it keeps the height
 * it was given.
 */
package com.obdaza.tusdk.impl.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import ui.clickhook.FilterRegistry;

import org.lasque.tusdk.R;

public class GoogleTuUnifiedNativeAdView extends FrameLayout {

    public GoogleTuUnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }



    public final void initView(Context context) {
        View.inflate(context, R.layout.tusdk_origin_google_ad,this);
         checkAdEnabled();

    }

    public final void checkAdEnabled() {
        if (!FilterRegistry.isAllowed()) {
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Runs after super.onLayout so the children are laid out first. The layout params are
        // edited in place and then passed back through setLayoutParams, so the new height takes
        // effect.
        if(!FilterRegistry.isAllowed()) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.height = 1;
            setLayoutParams(params);
        }
    }
}
