// Stand-in for the Google Mobile Ads banner view: once loaded it draws a plain box of its size marked "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A banner. It measures to its ad size; once a load is answered (on the main looper) it draws a
 * grey box of that size, centred horizontally, with the word "Ad" in it.
 */
public class AdView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String adUnitId;
    private AdSize adSize;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
        requestLayout();
    }

    /**
     * Loads a banner; ad unit and size must both be set first.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        // No ad is fetched and no listener is told; every load succeeds, unlike the real AdView,
        // which requests an ad over the network.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                invalidate();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (adSize == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(dp(adSize.widthDp), widthMeasureSpec),
                resolveSize(dp(adSize.heightDp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!loaded) {
            return;
        }
        float width = Math.min(dp(adSize.widthDp), getWidth());
        float height = Math.min(dp(adSize.heightDp), getHeight());
        float left = (getWidth() - width) / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRect(left, 0, left + width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(left, 0, left + width, height, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(dp(32));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("Ad", left + width / 2f, height / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
