/*
 * A ViewPager whose page scrolls run for a fixed duration, 600 ms unless setSpeed is given another
 * value, by swapping the pager's private scroller for a SpeedScroller through reflection. On
 * attach it also clears a private layout flag and, when autoLoop is on, moves to a neighbouring
 * page and back to refresh the current one.
 */
package com.jalmetix.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class FixSpeedViewPager extends ViewPager {
	public SpeedScroller scroller;
	public boolean autoLoop = true;

	public FixSpeedViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSpeed(600);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		try {
			// If reflection on the private field fails, the exception is printed and the page jump
			// below is skipped as well, since both share the try.
			Field mFirstLayout = ViewPager.class.getDeclaredField("mFirstLayout");
			mFirstLayout.setAccessible(true);
			mFirstLayout.set(this, false);
			if (autoLoop) {
				if (getAdapter() != null) {
					getAdapter().notifyDataSetChanged();
					int currentItem = getCurrentItem();
					// The neighbour wraps to 0 at the end: with 3 pages and current item 2, it
					// jumps to 0 and then back to 2.
					int toItem = currentItem + 1 >= getAdapter().getCount() ? 0 : currentItem + 1;

					setCurrentItem(toItem);
					setCurrentItem(currentItem);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public void setAutoLoop(boolean loop) {
		this.autoLoop = loop;
	}

	public void setSpeed(int duration) {
		// Calls with an unchanged duration do nothing; the scroller is injected once, and later
		// calls only change its duration.
		if (scroller != null && scroller.getScrollDuration() == duration) {
			return;
		}
		try {
			if (scroller == null) {
				Field field = ViewPager.class.getDeclaredField("mScroller");
				scroller = new SpeedScroller(getContext(), new DecelerateInterpolator());
				scroller.setScrollDuration(duration);
				field.setAccessible(true);
				field.set(this, scroller);
			} else {
				scroller.setScrollDuration(duration);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class SpeedScroller extends Scroller {
		public int duration = 600;

		public SpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		public int getScrollDuration() {
			return duration;
		}

		public void setScrollDuration(int duration) {
			this.duration = duration;
		}

		/**
		 * Both overloads end in super.startScroll with the stored duration, so any duration the
		 * pager asks for is ignored.
		 */
		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			startScroll(startX, startY, dx, dy, duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			super.startScroll(startX, startY, dx, dy, this.duration);
		}
	}
}
