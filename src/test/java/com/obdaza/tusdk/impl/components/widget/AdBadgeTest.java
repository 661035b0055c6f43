/*
 * Checks the ad badges of GoogleAdStickerParamsLinearLayout and the native ad view. Adding a
 * button to the layout puts an AdButtonFrame in its place, which may carry an ad icon. A badged
 * click is held back until settle() runs and is then passed on, the icon is hidden, and later
 * buttons with the same text get no icon. The native ad view keeps its height when ads are allowed
 * and drops to 1 once subscribed.
 */
package com.obdaza.tusdk.impl.components.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalmetix.camera.AppTestBase;
import com.obdaza.tusdk.impl.components.widget.GoogleAdStickerParamsLinearLayout.AdButtonFrame;

import org.junit.Test;
import org.lasque.tusdk.core.TuSdkContext;
import org.lasque.tusdk.core.view.widget.button.TuSdkTextButton;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdBadgeTest extends AppTestBase {

    /**
     * Each test gets a fresh instance, so every test starts with its own empty layout and a click
     * count of zero.
     */
    private final GoogleAdStickerParamsLinearLayout layout = new GoogleAdStickerParamsLinearLayout(
            RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build());
    private int clicks;

    @Test
    public void badgedButtonClickWaitsForInterstitialThenPassesOnAndLosesBadge() throws Exception {
        AdButtonFrame frame = add("Blur");
        // Text colours are checked before any click: the default colour normally, and the
        // highlight colour when selected.
        TuSdkTextButton button = AdButtonFrame.getButton(frame);
        EditorWidgetsTest.assertColors(TuSdkContext.getColor("lsq_edit_photo_control_icon_title_default"),
                TuSdkContext.getColor("lsq_filter_config_highlight"), button.getTextColors());
        button.performClick();
        assertEquals(0, clicks);   // held while the interstitial shows
        settle();
        assertEquals(1, clicks);
        assertEquals(View.GONE, AdButtonFrame.getAdIcon(frame).getVisibility());
        // After the first click the badge is spent, so later clicks are passed on at once without
        // waiting for settle.
        button.performClick();
        assertEquals(2, clicks);
        assertNull(AdButtonFrame.getAdIcon(add("Blur")));   // its text is stored now
    }

    @Test
    public void badgeOnlyWithListenerWhileAdsAllowed() throws Exception {
        // The listener is static and shared, so it is saved and put back. While it is null, no
        // badge is added.
        GoogleAdStickerParamsLinearLayout.OnSelectListener listener = GoogleAdStickerParamsLinearLayout.getOnSelectListener();
        GoogleAdStickerParamsLinearLayout.setOnSelectListener(null);
        assertNull(AdButtonFrame.getAdIcon(add("A")));
        GoogleAdStickerParamsLinearLayout.setOnSelectListener(listener);
        assertNotNull(AdButtonFrame.getAdIcon(add("B")));
        // Once subscribed, buttons get no badge even with a listener set.
        subscribe();
        assertNull(AdButtonFrame.getAdIcon(add("C")));
    }

    @Test
    public void nativeAdViewInflatesAndShrinksWhereAdsAreNotAllowed() throws Exception {
        // The allowed pass runs first, because subscribe() is called only on the second pass.
        for (boolean allowed : new boolean[]{true, false}) {
            if (!allowed) subscribe();
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            GoogleTuUnifiedNativeAdView ad = new GoogleTuUnifiedNativeAdView(activity, Robolectric.buildAttributeSet().build());
            // -1 is MATCH_PARENT. The height of 200 stays when ads are allowed and becomes 1
            // otherwise.
            activity.setContentView(ad, new FrameLayout.LayoutParams(-1, 200));
            settle();
            assertTrue(ad.getChildCount() > 0);
            // the height it sets takes effect on the next layout pass
            assertEquals(allowed ? 200 : 1, ad.getLayoutParams().height);
        }
    }

    private AdButtonFrame add(String text) {
        TuSdkTextButton button = new TuSdkTextButton(layout.getContext(), null);
        button.setText(text);
        button.setOnClickListener(v -> clicks++);
        layout.addView(button);
        // The last child is read back because the layout holds a frame where the button was added.
        return (AdButtonFrame) layout.getChildAt(layout.getChildCount() - 1);
    }
}
