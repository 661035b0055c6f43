/*
 * A gradient text view that also uses the plurText.ttf asset font. The override runs from the
 * parent constructor after the gradient is set, and previews in the layout editor keep the default
 * font.
 */
package com.jalmetix.camera.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class PlurTextView extends GradientColorTextView {

	public PlurTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void initGradient(Context context, AttributeSet attrs, int defStyleAttr) {
		super.initGradient(context, attrs, defStyleAttr);
		if (!isInEditMode()) {
			Typeface font = Typeface.createFromAsset(getContext().getAssets(), "plurText.ttf");
			setTypeface(font);
		}
	}
}
