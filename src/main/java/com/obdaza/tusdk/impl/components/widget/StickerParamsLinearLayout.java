/*
 * Linear layout that, after adding each TuSdkTextButton child, gives it gray text that turns to
 * lsq_filter_config_highlight when selected, and sets gray as its default color.
 */
package com.obdaza.tusdk.impl.components.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.view.TuSdkLinearLayout;
import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;

public class StickerParamsLinearLayout extends TuSdkLinearLayout {

    public StickerParamsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The child is attached first and styled afterwards, so these colors replace whatever text
        // color it carried when it was added.
        super.addView(child, index, params);

        if (child instanceof TuSdkTextButton) {
            TuSdkTextButton btn = (TuSdkTextButton) child;
            ColorStateList colors = buildTextColor(0xFF8D8D8D, TuSdkContext.getColor("lsq_filter_config_highlight"));
            btn.setTextColor(colors);
            // The same gray as the unselected entry of the color list.
            btn.setDefaultColor(0xFF8D8D8D);
        }
    }

    public final ColorStateList buildTextColor(int normal, int selected) {
        // selected comes first because ColorStateList uses the first matching state set, and the
        // empty set at index 1 matches any state.
        int[] colors = new int[]{selected, normal};

        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

}
