/*
 * A TuSdk text button that sets its selected color to lsq_color_orange during construction; both
 * setTextColor overrides just pass through to the parent.
 */
package com.obdaza.tusdk.impl.components.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;

public class AppTuSdkTextButton extends TuSdkTextButton {
    public AppTuSdkTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the parent constructor, so the orange selected color is applied on top of
        // whatever that setup left.
        initColors(context);
    }

    public final void initColors(Context context){
        setSelectedColor(TuSdkContext.getColor("lsq_color_orange"));
    }



    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
    }

    @Override
    public void setTextColor(ColorStateList colors) {
        super.setTextColor(colors);
    }
}
