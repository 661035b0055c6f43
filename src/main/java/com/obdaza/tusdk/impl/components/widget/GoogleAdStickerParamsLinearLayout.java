/*
 * Row layout that wraps each TuSdkTextButton added to it in an AdButtonFrame and restyles its text
 * colors. A button gets an ad badge only when the static selectListener is set, FilterRegistry
 * allows it, and the beauty_Preferences store holds no key for its text. When a badged button is
 * tapped, the click hook hands the listener a Runnable. Running it hides the badge, stores the
 * button's key so later adds skip the badge, and replays the original click. Keys come from the
 * button text, so buttons with the same text share one record.
 */
package com.obdaza.tusdk.impl.components.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ui.clickhook.ClickListenerHook;
import ui.clickhook.Disabled;
import ui.clickhook.FilterRegistry;

import org.lasque.tusdk.R;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.view.TuSdkLinearLayout;
import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;

public class GoogleAdStickerParamsLinearLayout extends TuSdkLinearLayout {

    /**
     * The shown caller never reads the boolean result; the click reaches the button only if the
     * listener runs the action it is given.
     */
    public static interface OnSelectListener {
        boolean select(Runnable action);
    }

    public static OnSelectListener getOnSelectListener() {
        return selectListener;
    }

    public static void setOnSelectListener(OnSelectListener callback) {
        selectListener = callback;
    }

    /**
     * Static, so every instance shares one listener; it is read when buttons are added and again
     * when they are clicked.
     */
    public static OnSelectListener selectListener;
    public SharedPreferences preferences;

    public GoogleAdStickerParamsLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must run in the constructor, because addView reads preferences through isButtonStored as
        // soon as children are added.
        initPreferences(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof TuSdkTextButton) {
            TuSdkTextButton btn = (TuSdkTextButton) child;

            // The selected state shows the highlight color, and every other state shows the
            // default title color.
            btn.setTextColor(buildSelectorColors(
                TuSdkContext.getColor("lsq_edit_photo_control_icon_title_default"),
                TuSdkContext.getColor("lsq_filter_config_highlight")));
            btn.setDefaultColor(TuSdkContext.getColor("lsq_edit_photo_control_icon_title_default"));

            // Only width and height are carried over, so any margins or weight in the incoming
            // params are dropped.
            LinearLayout.LayoutParams tmpParam = new LinearLayout.LayoutParams(params.width, params.height);

            AdButtonFrame frame = new AdButtonFrame(getContext());
            frame.setLayoutParams(tmpParam);
            // The button fills the frame so the badge can sit over its top-right corner.
            child.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frame.addView(child);
            //create ad button only when ad allowed and button is new
            if (selectListener != null && FilterRegistry.isAllowed() && !isButtonStored(formatButtonKey(btn.getText().toString()))) {
                AdButtonFrame.setup(frame);
            }
            // The frame, not the button, becomes the direct child at the requested index.
            super.addView(frame, index, tmpParam);

        } else {
            super.addView(child, index, params);
        }
    }

    public final ColorStateList buildSelectorColors(int normal, int selected) {
        // Order matters: ColorStateList picks the first matching state set, and the empty set
        // matches anything, so it must come last.
        int[] colors = new int[]{selected, normal};

        int[][] states = new int[2][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    public boolean isButtonStored(String key) {
        // Only whether the key exists counts; the stored value is never read.
        return preferences.contains(key);
    }

    public final void initPreferences(Context context) {
        preferences = context.getSharedPreferences("beauty_Preferences", Context.MODE_PRIVATE);
    }

    public String formatButtonKey(String str) {
        return String.format("type:button.text:%s", str);
    }

    public void savePreference(String key, String value) {
        // apply updates memory at once and writes to disk asynchronously.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * A non-static inner class, so each frame is tied to the layout that created it and reaches
     * savePreference through getOuter.
     */
    public class AdButtonFrame extends FrameLayout {
        public TuSdkTextButton btn;
        public ImageView adIcon;
        public ClickListenerHook adHelper;

        public AdButtonFrame(Context context) {
            super(context);
        }

        public static void setup(AdButtonFrame frame) {
            frame.setupAd();
        }

        public static ImageView getAdIcon(AdButtonFrame frame) {
            return frame.adIcon;
        }

        public static TuSdkTextButton getButton(AdButtonFrame frame) {
            return frame.btn;
        }

        public final void setupAd() {
            // Expects the button to be the frame's first child, which holds because addView adds
            // it before calling setup.
            this.btn = (TuSdkTextButton) getChildAt(0);

            this.adIcon = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.TOP | Gravity.END;
            // Converts 10dp to pixels; at density 2.0 that is (int)(20 + 0.5) = 20.
            params.rightMargin = toPixels(10, getContext());
            this.adIcon.setImageResource(R.drawable.icon_ad);
            this.adIcon.setLayoutParams(params);
            addView(this.adIcon);

            // Alpha 0 hides the badge from sight but leaves its visibility at VISIBLE, so the
            // filter below still routes taps through the listener.
            if (Disabled.isDisabled()) {
                this.adIcon.setAlpha(0);
            }
            this.adHelper = new ClickListenerHook();
            this.adHelper.setFilter(new ClickListenerHook.ClickFilter() {
                @Override
                public boolean intercept(final FilteredClickListener listener, final View view) {

                    // Intercepts only while a listener exists and the badge is visible; once the
                    // action hides the badge, later taps pass straight through.
                    if (getOnSelectListener() != null && getAdIcon(AdButtonFrame.this).getVisibility() == View.VISIBLE) {
                        getOnSelectListener().select(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The badge is hidden before the click is replayed, so the
                                    // replayed onClick is not intercepted again.
                                    getAdIcon(AdButtonFrame.this).setVisibility(View.GONE);
                                    getOuter().savePreference(getOuter().formatButtonKey(getButton(AdButtonFrame.this).getText().toString()), "");
                                    listener.onClick(view);
                                } catch (Exception e) {
                                    // Exceptions from hiding, saving or the replayed click are
                                    // printed here and go no further.
                                    e.printStackTrace();
                                }
                            }
                        });
                        return true;
                    }
                    return false;
                }
            });
            // The hook is placed on the button, not the frame, so only taps on the button are
            // filtered.
            this.adHelper.hookViewTree(this.btn, 0);
        }

        public int toPixels(float dps, Context context) {
            // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
            return (int) (dps * getDensity(context) + 0.5f);
        }

        public float getDensity(Context context) {
            return context.getResources().getDisplayMetrics().density;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return super.onInterceptTouchEvent(ev);
        }

        final GoogleAdStickerParamsLinearLayout getOuter() {
            return GoogleAdStickerParamsLinearLayout.this;
        }
    }
}
