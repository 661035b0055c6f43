/*
 * Tests the first-launch guide overlay on the home screen. Setup records the window-coordinate
 * centre of the collage entry, which the hollow spotlight is expected to circle. press() sends raw
 * down and up events through the decor view, so the guide's own touch handling decides what counts
 * as a tap. One test walks the whole path from the spotlight to the subscribe dialog, and on to
 * the stored marker that keeps the guide hidden on a later launch. The other checks which presses
 * are ignored.
 */
package com.jalmetix.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.guide.dialog.GuideSubscribeDialog;
import app.util.PrefsStore;

import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class GuideLayoutTest extends AppTestBase {
    MainActivity home;
    GuideLayout guide;
    View collage;
    /**
     * State shared with the tests: x and y are the collage centre in window coordinates, set in
     * firstLaunch.
     */
    float x, y;

    @Before
    public void firstLaunch() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        guide = home.findViewById(R.id.guide_layout);
        collage = home.findViewById(R.id.activity_main_collage);
        int[] at = new int[2];
        // Window coordinates match the raw coordinates of events sent to the decor view.
        collage.getLocationInWindow(at);
        x = at[0] + collage.getWidth() / 2f;
        y = at[1] + collage.getHeight() / 2f;
    }

    /** Presses at one window point and releases at another. */
    void press(float x1, float y1, float x2, float y2) throws Exception {
        View root = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Both events share one timestamp, so no long-press timeout can elapse between them.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
        settle();
    }

    @Test
    public void guideSpotlightsCollageThenOpensSubscribeDialogOnce() throws Exception {
        assertEquals(x, guide.hollowView.centerX, 0.5f);
        assertEquals(y, guide.hollowView.centerY, 0.5f);
        // The radius is half the collage width by integer division: a 301-pixel-wide entry gives
        // 150.
        assertEquals(collage.getWidth() / 2, guide.hollowView.radius);
        // The pointing hand sits to the right of the hole's centre.
        assertTrue(guide.guideHand.getLeft() > guide.hollowView.centerX);

        press(x, y, x, y);
        assertEquals(View.VISIBLE, guide.guideContent.getVisibility());
        guide.checkButton.performClick();
        // The selected drawable confirms that the click toggled the check button.
        assertEquals(R.drawable.guide_check_selected, shadowOf(guide.checkButton.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, guide.rightHand.getVisibility());
        guide.nextButton.performClick();
        settle();
        assertEquals(View.GONE, guide.getVisibility());
        assertTrue(home.getFragmentManager().findFragmentByTag("GuideSubscribeDialog") instanceof GuideSubscribeDialog);

        // The marker is written only once the dialog goes; the locks follow a subscription made meanwhile.
        assertFalse(PrefsStore.contains("showGuideSubscribe"));
        // The subscription is made while the subscribe dialog is still open.
        subscribe();
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        settle();
        assertTrue(PrefsStore.contains("showGuideSubscribe"));
        assertEquals(View.GONE, home.collageLock.getVisibility());

        // A second home activity reads the stored marker and keeps the guide hidden.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(View.GONE, later.findViewById(R.id.guide_layout).getVisibility());
    }

    @Test
    public void onlyATapInsideTheHoleOpensTheGuide() throws Exception {
        View photo = home.findViewById(R.id.activity_main_photo);
        int[] at = new int[2];
        photo.getLocationInWindow(at);
        // These three presses must be ignored: one wholly on the photo entry, one starting in the
        // hole but released on the photo entry, and one starting on the photo entry but released
        // in the hole.
        press(at[0] + 5, at[1] + 5, at[0] + 5, at[1] + 5);
        press(x, y, at[0] + 5, at[1] + 5);
        press(at[0] + 5, at[1] + 5, x, y);
        assertEquals(View.GONE, guide.guideContent.getVisibility());
        // No subscription dialog appeared either, so the photo entry under the overlay never
        // received the first press.
        assertNull(home.getFragmentManager().findFragmentByTag("SubscriptDialog"));
        // A release 20 pixels right of and below the centre still counts as a tap inside the hole.
        press(x, y, x + 20, y + 20);
        assertEquals(View.VISIBLE, guide.guideContent.getVisibility());
    }
}
