/*
 * A FrameLayout that paints a rounded-rect gradient behind its children and, while selected,
 * cycles the gradient's colours once per second. setColor prepares the working arrays, and
 * nextColor steps each gradient slot backwards through the palette. The animator's repeat and
 * update listeners swap start and end colours and rebuild the shader, which draw then paints.
 * Nothing is drawn until rebuildBuffer has run with a non-zero size; size changes, window attach
 * and selection each restart the cycle.
 */
package com.jalmetix.camera.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ButtonGLayout extends FrameLayout {
	public int[] colors;
	public int[] endColors;
	public boolean cycleFinished;
	public int[] startColors;
	public boolean stroke;
	public int[] colorOrder;
	public int[] blendedColors;
	public ArgbEvaluator colorEvaluator;
	public int radius;
	public ValueAnimator colorAnimator;
	public Bitmap buffer;
	public Canvas bufferCanvas;
	public Shader gradientShader;
	public Paint gradientPaint;
	public Paint maskPaint;
	public int[] defaultColors;
	public RectF bounds;

	/**
	 * Until bufferCanvas exists, that is until the view has had a non-zero size, this returns
	 * before super.draw, so neither the gradient nor the children are drawn.
	 */
	@Override
	public void draw(Canvas canvas) {
		if (bufferCanvas == null) {
			return;
		}

		/*
		 * Draw a big rounded rect with gradient first.
		 */
		gradientPaint.setShader(gradientShader);
		canvas.drawRoundRect(bounds, radius, radius, gradientPaint);

		super.draw(canvas);
	}

	/**
	 * Copies dst.length entries, so src must be at least as long; every caller passes arrays sized
	 * together by setColor.
	 */
	public final void copyColors(int[] dst, int[] src) {
		for (int i = 0; i < dst.length; i++) {
			dst[i] = src[i];
		}
	}

	public ButtonGLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		stroke = false;
		colorEvaluator = new ArgbEvaluator();
		// These colours replace the blended ones while the view is disabled.
		defaultColors = new int[]{0xffdfa2fd, 0xff5cacff};
		initPaints();
	}

	public final void initPaints() {
		setColor(new int[]{0xffdfa2fd, 0xff5cacff});

		// This is 25 dp in pixels from the system density; at density 3 it gives 75 px.
		radius = (int) (Resources.getSystem().getDisplayMetrics().density * 25);

		maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		maskPaint.setDither(true);
		maskPaint.setAntiAlias(true);
		maskPaint.setColor(Color.WHITE);

		gradientPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gradientPaint.setDither(true);
		gradientPaint.setAntiAlias(true);
		gradientPaint.setAlpha(1);
		gradientPaint.setColor(Color.WHITE);

		// Overwrites the reversed order that setColor just made with 0,1,…; with colours A,B the
		// first cycle then blends from A,B to B,A.
		for (int i = 0; i < colorOrder.length; i++) {
			colorOrder[i] = i;
		}
		// Layouts skip their own drawing by default; clearing the flag lets draw paint the
		// gradient.
		setWillNotDraw(false);
		// Selecting starts the colour cycle immediately, while still inside the constructor.
		setSelected(true);
	}

	/**
	 * Moves slot i one step back through the palette, wrapping from 0 to the last index. With
	 * colours A,B and order 0,1, slot 0 moves to index 1 (B) and slot 1 to index 0 (A); the next
	 * call swaps them back.
	 */
	public final int nextColor(int i) {
		int n = colorOrder[i] - 1;
		if (n < 0) {
			n = colors.length - 1;
		}
		int color = colors[n];
		colorOrder[i] = n;
		return color;
	}

	/**
	 * Any running cycle is cancelled first so only one animator drives the shader; each restart
	 * begins from the base colours, not the blended ones on screen.
	 */
	public final void startColorAnimation() {
		if (colorAnimator != null) {
			colorAnimator.cancel();
		}

		copyColors(startColors, colors);
		updateEndColors();

		colorAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
		colorAnimator.setDuration(1000);
		colorAnimator.setRepeatMode(ValueAnimator.RESTART);
		colorAnimator.setRepeatCount(ValueAnimator.INFINITE);
		colorAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationRepeat(Animator animation) {
				cycleFinished = true;
				copyColors(startColors, endColors);
				updateEndColors();
			}
		});

		colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator value) {
				float fraction = (float) value.getAnimatedValue();

				// After a repeat, updates above 0.95 are skipped until one at or below it arrives.
				// This keeps a value still near the end of the old cycle from being applied to the
				// new start and end colours, which would jump straight to the new targets.
				if (cycleFinished) {
					if (fraction > 0.95f) {
						return;
					}
					cycleFinished = false;
				}

				for (int i = 0; i < endColors.length; i++) {
					blendedColors[i] = (Integer)colorEvaluator.evaluate(fraction, startColors[i], endColors[i]);
				}

				// A left-to-right gradient along the bottom edge, rebuilt on every frame from the
				// current size.
				gradientShader = new LinearGradient(
						0,
						getHeight(),
						getWidth(),
						getHeight(),
						isEnabled() ? blendedColors : defaultColors,
						null,
						Shader.TileMode.CLAMP);

				postInvalidate();
			}
		});
		colorAnimator.start();
	}

	public final void rebuildBuffer() {
		// With a zero size there is nothing to allocate, and draw stays blocked until
		// onSizeChanged brings a real size.
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		if (buffer != null) {
			buffer.recycle();
			buffer = null;
		}
		buffer = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		bufferCanvas = new Canvas(buffer);
		// Bounds are inset by the stroke width so an outline stays inside the view: a 6 px stroke
		// on a 300 x 90 view gives 6,6 to 294,84.
		bounds = new RectF(gradientPaint.getStrokeWidth(),
				gradientPaint.getStrokeWidth(),
				getWidth() - gradientPaint.getStrokeWidth(),
				getHeight() - gradientPaint.getStrokeWidth());
		if (isSelected()) {
			startColorAnimation();
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		rebuildBuffer();
	}

	public final void updateEndColors() {
		for (int i = 0 ; i < endColors.length; i++) {
			endColors[i] = nextColor(i);
		}
	}

	public void setColor(int[] color) {
		// Resets all the work arrays to the new length. The order starts reversed, for example 1,0
		// for two colours. A running cycle blends from and to the new colours until it repeats.
		colors = color;
		colorOrder = new int[colors.length];
		blendedColors = new int[colors.length];
		endColors = new int[colors.length];
		startColors = new int[colors.length];
		copyColors(startColors, colors);
		copyColors(endColors, colors);
		for (int i = 0; i < colorOrder.length; i++) {
			colorOrder[i] = colorOrder.length - i - 1;
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The cycle stops while the view is off the window, so its animator does not keep the
		// view alive; it starts again when the view comes back.
		if (isSelected()) {
			startColorAnimation();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (colorAnimator != null) {
			colorAnimator.cancel();
		}
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);

		if (selected) {
			startColorAnimation();
		} else {
			if (colorAnimator != null) {
				colorAnimator.cancel();
			}
		}
	}

	public void setStroke(boolean stroke) {
		this.stroke = stroke;
		if (stroke) {
			// Sets a 2 dp outline; rebuildBuffer then recomputes the inset bounds for it.
			gradientPaint.setStrokeWidth(2 * Resources.getSystem().getDisplayMetrics().density);
			gradientPaint.setStyle(Paint.Style.STROKE);
		} else {
			gradientPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		}
		rebuildBuffer();
	}
}
