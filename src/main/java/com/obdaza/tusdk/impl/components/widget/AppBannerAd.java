/*
 * A FrameLayout created from XML attributes; initView runs from the constructor but has an empty
 * body, so the layout starts with no children.
 */
package com.obdaza.tusdk.impl.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AppBannerAd extends FrameLayout {

    public AppBannerAd(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);

    }

    public final void initView(Context context) {
    }
}
