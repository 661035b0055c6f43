/*
 * Image view whose stroke is always 1dp of gray, because the setStroke override ignores both
 * arguments. The constructor's setStroke(1, 1) and any later call therefore apply the same color
 * and width.
 */
package com.obdaza.tusdk.impl.components.widget;

import android.content.Context;
import android.util.AttributeSet;

import org.lasque.tusdk.core.view.TuSdkImageView;

public class PaintTuSdkImageView extends TuSdkImageView {
    public PaintTuSdkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStroke();
    }

    public int dpToPx(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // At density 3.0, 1dp is (int)(3 + 0.5) = 3 pixels.
        return (int) (dpValue * scale + 0.5f);
    }

    public final void applyStroke() {
        setStroke(1, 1);
    }

    @Override
    public void setStroke(int strokeColor, int strokeWidth) {
        super.setStroke(0xFFADADAD, dpToPx(1));
    }
}
