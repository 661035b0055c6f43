// Stand-in for the TuSDK image SDK: its linear layout.
package org.lasque.tusdk.core.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TuSdkLinearLayout extends LinearLayout {

    public TuSdkLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
