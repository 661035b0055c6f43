/*
 * A text view that sets a font loaded from the plurText.ttf asset at construction, except in the
 * layout editor's preview, where the default font stays.
 */
package com.jalmetix.camera.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class PlurNormalTextView extends TextView
{
	public PlurNormalTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTypeface(context, null, 0);
	}

	public void initTypeface(Context context, AttributeSet attrs, int defStyleAttr) {
		if (!isInEditMode()) {
			Typeface font = Typeface.createFromAsset(getContext().getAssets(), "plurText.ttf");
			setTypeface(font);
		}
	}
}
