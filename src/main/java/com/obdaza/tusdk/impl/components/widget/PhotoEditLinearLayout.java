/*
 * Linear layout that gives each TuSdkTextButton child a fixed gray text color as it is added, then
 * performs the normal add.
 */
package com.obdaza.tusdk.impl.components.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;

public class PhotoEditLinearLayout extends LinearLayout {

    public PhotoEditLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TuSdkTextButton) {
            TuSdkTextButton btn = (TuSdkTextButton) child;
            // A single int color applies to every state, so these buttons show no separate
            // selected color.
            btn.setTextColor(0xFF8D8D8D);
        }
        super.addView(child, index, params);
    }
}
