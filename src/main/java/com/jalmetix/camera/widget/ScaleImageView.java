package com.jalmetix.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A collage slot: the image is centre-cropped through the image matrix, which touch gestures,
 * mirror and rotate then change. A frame is drawn while the view is selected and display is on
 * (View.setSelected already redraws when the selection changes).
 */
public class ScaleImageView extends ImageView {
    public boolean isDisplay;
    public Paint framePaint;

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With MATRIX scaling, the image matrix alone places the image. centerCrop sets it.
        setScaleType(ScaleType.MATRIX);
        framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        framePaint.setStyle(Paint.Style.STROKE);
        // 2.5 dp, for example 7.5 px at density 3.
        framePaint.setStrokeWidth(2.5f * getResources().getDisplayMetrics().density);
        framePaint.setColor(0xff55afff);
    }

    /** A new image starts centre-cropped. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Runs after super so getDrawable returns the new image. Before layout the width is 0, so
        // centerCrop returns early and onSizeChanged crops later.
        centerCrop();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-cropping on every size change discards any earlier pinch, mirror or rotate.
        centerCrop();
    }

    /**
     * Scales the image to cover the view and centres it. Example: a 200x100 image in a 100x100
     * view is scaled by 1 and moved 50 px left. Nothing happens before there is a size and an image.
     */
    public final void centerCrop() {
        Drawable drawable = getDrawable();
        int width = getWidth();
        int height = getHeight();
        if (drawable == null || width == 0 || height == 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            return;
        }
        // max makes the image cover both sides. Example: a 50x200 image in a 100x100 view gets
        // scale 2, becomes 400 high and is moved 150 px up.
        float scale = Math.max((float) width / dw, (float) height / dh);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - dw * scale) / 2f, (height - dh * scale) / 2f);
        setImageMatrix(matrix);
    }

    /** Flips the current image horizontally about the view's centre. */
    public void mirror() {
        Matrix matrix = new Matrix(getImageMatrix());
        // post applies the flip after the current matrix, so it acts in view coordinates on what
        // is shown.
        matrix.postScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    /** Turns the current image by 90° clockwise about the view's centre. */
    public void rotate() {
        Matrix matrix = new Matrix(getImageMatrix());
        // Four calls bring the image back to where it started.
        matrix.postRotate(90f, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(matrix);
    }

    /** Turns the selection frame on or off; it shows only while the view is also selected. */
    public void setIsDisplay(boolean display) {
        isDisplay = display;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected() && isDisplay) {
            // Inset by half the stroke so the whole line falls inside the view instead of being
            // clipped at the edges.
            float half = framePaint.getStrokeWidth() / 2f;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, framePaint);
        }
    }
}
