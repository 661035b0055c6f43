// Stand-in for the TuSDK image SDK: a text button with a selected and a normal text colour.
package org.lasque.tusdk.core.view.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

public class TuSdkTextButton extends TextView {
    private static final int[] SELECTED = {android.R.attr.state_selected};

    public TuSdkTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Text colour while selected; the normal colour stays. */
    public void setSelectedColor(int color) {
        setColors(color, getTextColors().getDefaultColor());
    }

    /** Text colour while not selected; the selected colour stays. */
    public void setDefaultColor(int color) {
        ColorStateList colors = getTextColors();
        setColors(colors.getColorForState(SELECTED, colors.getDefaultColor()), color);
    }

    private void setColors(int selected, int normal) {
        setTextColor(new ColorStateList(new int[][]{SELECTED, {}}, new int[]{selected, normal}));
    }
}
