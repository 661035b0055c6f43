/*
 * A text view whose glyphs are painted with a two-colour diagonal gradient, set as the text
 * paint's shader. The gradient depends on the view size, so it is built in the constructor and
 * rebuilt on every size change with a positive width.
 */
package com.jalmetix.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientColorTextView extends TextView {
	public Matrix shaderMatrix;
	public Paint paint;
	public int[] colors;
	public LinearGradient gradient;
	public float[] positions;

	public GradientColorTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initGradient runs while the width is still 0, so the first shader has no extent until
		// onSizeChanged replaces it. Subclass overrides also run here, before their own
		// constructor body.
		initGradient(context, attrs, 0);
	}

	private void setColors(int[] colors) {
		this.colors = colors;
		updateGradient();
		postInvalidate();
	}

	public void initGradient(Context context, AttributeSet attrs, int defStyleAttr) {
		positions = new float[]{0f, 1f};
		setColors(new int[]{0xfff7bcfc, 0xff55afff});
	}

	public final void updateGradient() {
		paint = getPaint();
		// The gradient runs from the top-left corner to the bottom-right corner, with the colours
		// at positions 0 and 1.
		gradient = new LinearGradient(
				0,
				0,
				getWidth(),
				getHeight(),
				colors,
				positions,
				Shader.TileMode.CLAMP);

		paint.setShader(gradient);
		shaderMatrix = new Matrix();
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if (w <= 0) {
			return;
		}
		if (colors == null || positions == null) {
			return;
		}
		updateGradient();
		postInvalidate();
	}
}
