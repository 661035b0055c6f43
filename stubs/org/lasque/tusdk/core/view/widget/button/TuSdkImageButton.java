// Stand-in for the TuSDK image SDK: an image button that shows its content description as a word while it has no image.
package org.lasque.tusdk.core.view.widget.button;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageButton;

public class TuSdkImageButton extends ImageButton {
    private final Paint wordPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TuSdkImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint.setTextAlign(Paint.Align.CENTER);
        wordPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() != null || getContentDescription() == null) return;
        float baseline = getHeight() / 2f - (wordPaint.ascent() + wordPaint.descent()) / 2f;
        canvas.drawText(getContentDescription().toString(), getWidth() / 2f, baseline, wordPaint);
    }
}
