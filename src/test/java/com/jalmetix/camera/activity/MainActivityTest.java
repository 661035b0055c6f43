/*
 * Tests the home activity's auto-turning pager, its subscription prompt on each entry, and its
 * back handling. Each test starts from a home screen that is set up and settled, kept with its
 * controller so the pager test can pause and resume it. closeSubscriptDialog asserts that the
 * subscription dialog is showing and then closes it. Closing either ends the flow or, once
 * subscribed, lets the held action proceed.
 */
package com.jalmetix.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import app.guide.dialog.SubscriptDialog;

import com.android.billingclient.api.BillingStore;
import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;
import com.jalmetix.camera.activity.splicing.PhotoCollageActivity;
import com.jalmetix.camera.widget.FixSpeedViewPager;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestBase {
    /**
     * Kept so a test can drive the pause and resume lifecycle steps.
     */
    ActivityController<MainActivity> controller;
    MainActivity home;

    @Before
    public void start() throws Exception {
        home = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        settle();
    }

    void closeSubscriptDialog() throws Exception {
        assertTrue(home.getFragmentManager().findFragmentByTag("SubscriptDialog") instanceof SubscriptDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_subscript_close).performClick();
        settle();
    }

    @Test
    public void homePagerTurnsAndWrapsWhileResumedAndGetButtonBuys() throws Exception {
        View page = home.viewPager.getChildAt(0);
        assertEquals(R.drawable.bg_main, shadowOf(((ImageView) page.findViewById(R.id.imageView2)).getDrawable()).getCreatedFromResId());
        for (View lock : new View[] {home.photoLock, home.collageLock, home.cameraLock, home.stickerLock}) {
            assertTrue(lock.isShown());
        }

        // One 3000 ms period turns to page 1.
        advance(3000);
        assertEquals(1, home.viewPager.getCurrentItem());
        // The custom pager's scroller uses a fixed 600 ms scroll.
        assertEquals(600, ((FixSpeedViewPager) home.viewPager).scroller.getDuration());
        // While paused no page turns: nine seconds, three periods, still leave page 1.
        controller.pause();
        advance(9000);
        assertEquals(1, home.viewPager.getCurrentItem());
        controller.resume();
        // After resuming, one more period gives page 2, so paused periods are not caught up.
        advance(3000);
        assertEquals(2, home.viewPager.getCurrentItem());
        // setCurrentItem clamps 99 to the last page, and the next turn from there wraps to page 0.
        home.viewPager.setCurrentItem(99, false);
        advance(3000);
        assertEquals(0, home.viewPager.getCurrentItem());

        View get = page.findViewById(R.id.item_home_view_pager_get);
        // With no purchase queued the click changes nothing, and the button stays opaque.
        get.performClick();
        settle();
        assertEquals(1f, get.getAlpha(), 0f);
        // A billing flow with code 0 and one signed purchase is queued; buying through it sets the
        // button's alpha to 0.
        BillingStore.setNextFlow(0, Collections.singletonList(signedPurchase("t")));
        get.performClick();
        settle();
        assertEquals(0f, get.getAlpha(), 0f);
    }

    @Test
    public void entriesAskForSubscriptionAndRunOnlyWhenSubscribed() throws Exception {
        // While unsubscribed, each of the four entries opens the subscription dialog, and closing
        // it starts no activity.
        for (int id : new int[] {R.id.activity_main_photo, R.id.activity_main_collage, R.id.activity_main_camera, R.id.activity_main_sticker}) {
            home.findViewById(id).performClick();
            settle();
            closeSubscriptDialog();
        }
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.activity_main_collage).performClick();
        settle();
        // Subscribing while the dialog is open lets the close go on to start the collage screen.
        subscribe();
        closeSubscriptDialog();
        assertEquals(PhotoCollageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backAsksForSubscriptionThenFinishes() throws Exception {
        // The first back press shows the dialog instead of finishing; closing the dialog then
        // finishes the activity.
        home.onBackPressed();
        settle();
        assertFalse(home.isFinishing());
        closeSubscriptDialog();
        assertTrue(home.isFinishing());
    }
}
