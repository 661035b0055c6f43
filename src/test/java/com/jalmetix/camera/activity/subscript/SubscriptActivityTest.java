/*
 * Checks the paywall's guide flow on a paywall opened the way the launcher opens it for a user who
 * is not subscribed. One test taps through four pages and then starts the trial purchase. One
 * checks when the close control appears. One follows back handling from the redeem offer to the
 * two-step guide and then to finishing. The helpers openPaywall and tap run settle() after each
 * action, so the assertions after them see its effects.
 */
package com.jalmetix.camera.activity.subscript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;
import com.jalmetix.camera.activity.start.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SubscriptActivityTest extends AppTestBase {

    /** The paywall as the launcher starts it for someone not subscribed. */
    private static ActivityController<SubscriptActivity> openPaywall() throws Exception {
        // The launcher is set up first, and its next started intent builds the paywall, so the
        // paywall gets the same intent a real launch would give it.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        ActivityController<SubscriptActivity> paywall = Robolectric.buildActivity(
                SubscriptActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        settle();
        return paywall;
    }

    /**
     * Every page advance and the final purchase start with this round frame, so the tests go
     * through tap rather than calling the pager directly.
     */
    private static void tap(SubscriptActivity a) throws Exception {
        a.findViewById(R.id.roundFrameLayout).performClick();
        settle();
    }

    @Test
    public void fourPagesLeadToTheTrialPurchaseThenBackHandling() throws Exception {
        ActivityController<SubscriptActivity> controller = openPaywall();
        SubscriptActivity a = controller.get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        TextView counter = a.findViewById(R.id.current);
        TextView button = a.findViewById(R.id.button_text);
        TextView desc = a.findViewById(R.id.desc);
        int[] backgrounds = {R.drawable.guide_pay_bg_1, R.drawable.guide_pay_bg_2, R.drawable.guide_pay_bg_3,
                R.drawable.guide_pay_bg_4};
        // The third page has no icon, and the check below maps a null drawable to 0 to match this
        // entry.
        int[] icons = {R.drawable.guide_pay_icon_1, R.drawable.guide_pay_icon_2, 0, R.drawable.guide_pay_icon_4};
        // A page's background shares its id with the second dot: the dots are read from their bar.
        ViewGroup dots = (ViewGroup) a.findViewById(R.id.imageView5).getParent();
        // The first three passes each tap once. For example, the pass with i = 0 expects
        // "lead1_click" to be logged and only dot 1 to be opaque. The last page breaks before
        // tapping, because a tap there starts the purchase, which is checked after the loop.
        for (int i = 0; i < 4; i++) {
            // Pages are looked up by a tag equal to their position, so the adapter has to tag each
            // page with its index.
            View page = pager.findViewWithTag(i);
            ImageView background = page.findViewById(R.id.imageView6);
            assertEquals(backgrounds[i], shadowOf(background.getDrawable()).getCreatedFromResId());
            ImageView icon = page.findViewById(R.id.icon);
            assertEquals(icons[i], icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId());
            assertEquals((i + 1) + "/4", counter.getText().toString());
            if (i == 3) {
                break;
            }
            assertEquals(a.getString(R.string.subscript_19), button.getText().toString());
            assertEquals(a.getString(R.string.subscript_18), desc.getText().toString());
            tap(a);
            advance(1000);
            assertTrue(logged("lead" + (i + 1) + "_click") > 0);
            for (int d = 0; d < 4; d++) {
                assertEquals(d == i + 1 ? 1f : 0f, dots.getChildAt(d).getAlpha(), 0f);
            }
        }
        // On the last page the button text changes, and the description fills the price into
        // subscript_21's placeholder.
        assertEquals(a.getString(R.string.subscript_20), button.getText().toString());
        assertEquals(a.getString(R.string.subscript_21).replace("%s", "$29.99"), desc.getText().toString());
        // Robolectric plays an endless animator only twice; the sweep asks for no end.
        assertEquals(ValueAnimator.INFINITE, shadowOf(a.slideAnimator).getActualRepeatCount());

        // The stand-in ends the purchase unpaid, and back handling opens the redeem offer.
        tap(a);
        assertTrue(logged("lead4_trial_click") > 0);
        assertNotNull(a.getFragmentManager().findFragmentByTag("RedeemDialog"));

        // The animator is started by hand so that the check after destroy proves destroy stops it
        // and does not pass only because it was never running.
        a.slideAnimator.start();
        controller.destroy();
        assertFalse(a.slideAnimator.isStarted());
    }

    @Test
    public void closeShowsOnlyWhenTheLastPageStaysThreeSeconds() throws Exception {
        SubscriptActivity a = openPaywall().get();
        ViewPager pager = a.findViewById(R.id.view_pager);
        View close = a.findViewById(R.id.close);
        // The last page is visited only briefly here. Three seconds on page 2 must not show close,
        // so leaving the last page has to drop its pending reveal.
        pager.setCurrentItem(3);
        pager.setCurrentItem(2);
        advance(3000);
        assertEquals(View.GONE, close.getVisibility());

        pager.setCurrentItem(3);
        settle();
        assertEquals(View.GONE, close.getVisibility());
        advance(3000);
        assertEquals(View.VISIBLE, close.getVisibility());
        // No settle is called here, so the close control has to be hidden as soon as the page
        // changes.
        pager.setCurrentItem(1);
        assertEquals(View.GONE, close.getVisibility());
    }

    @Test
    public void backOpensRedeemThenTwoStepThenFinishesUnlessSubscribed() throws Exception {
        SubscriptActivity a = openPaywall().get();
        a.onBackPressed();
        settle();
        Fragment redeem = a.getFragmentManager().findFragmentByTag("RedeemDialog");
        // Both dialogs are given three seconds of clock time before their close control is
        // clicked.
        advance(3000);
        redeem.getView().findViewById(R.id.close).performClick();
        settle();
        Fragment twoStep = a.getFragmentManager().findFragmentByTag("TwoStepGuideDialog");
        // Closing the redeem offer opens the two-step guide in its place and does not yet finish
        // the activity.
        assertFalse(a.isFinishing());
        advance(3000);
        twoStep.getView().findViewById(R.id.close).performClick();
        settle();
        assertTrue(a.isFinishing());

        subscribe();
        // The subscribed paywall is built without the launcher's intent, and its close control
        // finishes the activity at once, with no redeem offer.
        SubscriptActivity subscribed = Robolectric.buildActivity(SubscriptActivity.class).setup().get();
        subscribed.findViewById(R.id.close).performClick();
        settle();
        assertNull(subscribed.getFragmentManager().findFragmentByTag("RedeemDialog"));
        assertTrue(subscribed.isFinishing());
    }
}
