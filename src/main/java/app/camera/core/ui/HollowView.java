package app.camera.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Dims everything in its colour except a round hole over a target view, with a hand image placed
 * beside the hole. Only a tap inside the hole clicks it; every other touch is swallowed.
 */
public class HollowView extends View {
    /**
     * Kept apart from the view background because onDraw paints it through a path that leaves the
     * hole out.
     */
    public int dimColor;
    public float centerX, centerY;
    public int radius;
    /**
     * Records whether the current gesture started in the hole. A click needs both ends of the
     * gesture inside it.
     */
    public boolean downInHole;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Path path = new Path();

    public HollowView(Context context) {
        super(context);
        // Even-odd filling turns the circle inside the rectangle into an unpainted hole instead of
        // painting it twice.
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    /** The dim colour, drawn everywhere but the hole. */
    @Override
    public void setBackgroundColor(int color) {
        dimColor = color;
        invalidate();
    }

    /**
     * Opens the hole over the target's centre with the given radius, and moves the hand (a child
     * of the same frame, top-left gravity) so its top-left corner sits on the hole's lower-right
     * edge.
     */
    public void focusOn(View target, int radius, ImageView hand) {
        int[] self = new int[2];
        int[] other = new int[2];
        getLocationInWindow(self);
        target.getLocationInWindow(other);
        // Window coordinates of both views give the target centre in this view's space. Example:
        // self at (0,100) and an 80x80 target at (40,300) give (80,240).
        centerX = other[0] - self[0] + target.getWidth() / 2f;
        centerY = other[1] - self[1] + target.getHeight() / 2f;
        this.radius = radius;

        // cos 45° places the corner on the circle, down and to the right of the centre.
        float offset = radius * 0.7071f;
        // The margins use this view's coordinates, which match the frame's only when this view
        // sits at the frame's top-left. Example: centre (80,240) with radius 100 gives margins 151
        // and 311.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) hand.getLayoutParams();
        params.leftMargin = Math.round(centerX + offset);
        params.topMargin = Math.round(centerY + offset);
        hand.setLayoutParams(params);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The rectangle and the circle together, filled even-odd, leave the circle unpainted.
        path.reset();
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // With radius 0, as before any focusOn call, the whole view is dimmed with no hole.
        if (radius > 0) {
            path.addCircle(centerX, centerY, radius, Path.Direction.CW);
        }
        paint.setColor(dimColor);
        canvas.drawPath(path, paint);
    }

    /** A press and a release both inside the hole click; any other touch does nothing. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downInHole = isInHole(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                if (downInHole && isInHole(event.getX(), event.getY())) {
                    performClick();
                }
                downInHole = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                downInHole = false;
                break;
            default:
                break;
        }
        // Consuming every event keeps touches away from views underneath. A tap in the hole
        // reaches only this view's own click listener.
        return true;
    }

    public final boolean isInHole(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        // Points on the edge count as inside. The cast makes the radius square a float product.
        return radius > 0 && dx * dx + dy * dy <= (float) radius * radius;
    }
}
