// Stand-in for the TuSDK image SDK: an image view painted on with a brush, with undo and redo.
package org.lasque.tusdk.impl.components.widget.smudge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayDeque;
import java.util.Deque;

import org.lasque.tusdk.modules.view.widget.smudge.BrushData;
import org.lasque.tusdk.modules.view.widget.smudge.BrushSize.SizeType;

public class SmudgeView extends ImageView {
    private final Deque<Bitmap> undoHistory = new ArrayDeque<>();
    private final Deque<Bitmap> redoHistory = new ArrayDeque<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SmudgeViewDelegate delegate;
    private int maxUndoCount = 5;
    private Bitmap original;
    private Bitmap smudged;
    private BrushData brush;
    /** Brush width in view pixels. */
    private float brushWidth;
    private float lastX, lastY;

    public SmudgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setDelegate(SmudgeViewDelegate delegate) {
        this.delegate = delegate;
    }

    /** How many strokes undo can go back; older ones are forgotten. */
    public void setMaxUndoCount(int maxUndoCount) {
        this.maxUndoCount = maxUndoCount;
    }

    public void setBrush(BrushData brush) {
        this.brush = brush;
    }

    /** A preset's radius is its value × 12 dp, a custom size's its custom value × 36 dp. */
    public void setBrushSize(SizeType size) {
        float radiusDp = size == SizeType.CustomizeBrush ? size.getCustomizeBrushValue() * 36 : size.getValue() * 12;
        brushWidth = 2 * radiusDp * getResources().getDisplayMetrics().density;
    }

    /** Starts over on a new image: a painted copy is shown and the history is cleared. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        smudged = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        undoHistory.clear();
        redoHistory.clear();
        super.setImageBitmap(smudged);
        reportHistory();
    }

    /** The painted image. */
    public Bitmap getSmudgedImage() {
        return smudged;
    }

    /** Shows the original image, or the painted one again. */
    public void showOriginal(boolean show) {
        super.setImageBitmap(show ? original : smudged);
    }

    public void undo() {
        step(undoHistory, redoHistory);
    }

    public void redo() {
        step(redoHistory, undoHistory);
    }

    /** Moves back to the newest image of one history, keeping the current one in the other. */
    private void step(Deque<Bitmap> from, Deque<Bitmap> to) {
        if (from.isEmpty()) return;
        to.push(smudged);
        smudged = from.pop();
        super.setImageBitmap(smudged);
        reportHistory();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (smudged == null || brush == null) return false;
        // Touches are mapped from the view to the image's pixels.
        Matrix toImage = new Matrix();
        getImageMatrix().invert(toImage);
        float[] point = {event.getX(), event.getY()};
        toImage.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each stroke keeps the image it starts from, and a new stroke ends the redo chain.
                undoHistory.push(smudged.copy(Bitmap.Config.ARGB_8888, true));
                while (undoHistory.size() > maxUndoCount) undoHistory.removeLast();
                redoHistory.clear();
                reportHistory();
                paint.setStrokeWidth(toImage.mapRadius(brushWidth));
                // The eraser paints the original's pixels back, through an opaque paint.
                boolean eraser = brush.color == 0;
                paint.setShader(eraser ? new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP) : null);
                paint.setColor(eraser ? Color.BLACK : brush.color);
                lastX = point[0];
                lastY = point[1];
                // falls through: a touch paints a dot
            case MotionEvent.ACTION_MOVE:
                new Canvas(smudged).drawLine(lastX, lastY, point[0], point[1], paint);
                lastX = point[0];
                lastY = point[1];
                invalidate();
                break;
        }
        return true;
    }

    private void reportHistory() {
        if (delegate != null) delegate.onRefreshStepStatesWithHistories(undoHistory.size(), redoHistory.size());
    }

    /** Hears the undo and redo counts whenever they change. */
    public interface SmudgeViewDelegate {
        void onRefreshStepStatesWithHistories(int undoCount, int redoCount);
    }
}
