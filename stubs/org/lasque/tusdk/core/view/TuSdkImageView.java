// Stand-in for the TuSDK image SDK: an image view that can draw a stroke around itself.
package org.lasque.tusdk.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TuSdkImageView extends ImageView {
    /** The stroke's colour and width in pixels; a width of 0 draws none. */
    public int strokeColor;
    public int strokeWidth;
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TuSdkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
    }

    public void setStroke(int strokeColor, int strokeWidth) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strokeWidth <= 0) return;
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        // The stroke is drawn inside the view's bounds.
        float half = strokeWidth / 2f;
        canvas.drawRect(half, half, getWidth() - half, getHeight() - half, strokePaint);
    }
}
