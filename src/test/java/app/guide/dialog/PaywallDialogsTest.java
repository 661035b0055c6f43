/*
 * Tests the redeem and two-step dialogs shown over the paywall activity. Both keep their close
 * button hidden for the first 3000 ms. Their buttons log an event and start a purchase, and the
 * dialog goes once the flow ends, after the restored notice when the store answers 7. The redeem
 * test also checks ButtonGLayout's colour animator: new colours apply within a running cycle, and
 * the animator stops when the button leaves the window and restarts when it returns. The two-step
 * tests check that the second option does nothing until the first is chosen, and that the first
 * acts only once.
 */
package app.guide.dialog;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingStore;
import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;
import com.jalmetix.camera.activity.subscript.SubscriptActivity;
import com.jalmetix.camera.widget.ButtonGLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PaywallDialogsTest extends AppTestBase {

    /**
     * settle lets the activity's start-up work finish on the worker and the main looper before
     * anything is tapped.
     */
    private static SubscriptActivity paywall() throws Exception {
        SubscriptActivity paywall = Robolectric.buildActivity(SubscriptActivity.class).setup().get();
        settle();
        return paywall;
    }

    private static void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    private static void assertCloseShownAfterThreeSeconds(View close) throws Exception {
        // The close button starts hidden and is visible once 3000 ms have passed.
        assertEquals(View.GONE, close.getVisibility());
        advance(3000);
        assertEquals(View.VISIBLE, close.getVisibility());
    }

    @Test
    public void redeemButtonsLogAndPurchaseAndDismissWhenTheFlowEnds() throws Exception {
        SubscriptActivity paywall = paywall();
        // Back on the paywall opens the redeem dialog, which is then found by its tag.
        paywall.onBackPressed();
        settle();
        RedeemDialog redeem = (RedeemDialog) paywall.getFragmentManager().findFragmentByTag("RedeemDialog");
        assertCloseShownAfterThreeSeconds(redeem.getView().findViewById(R.id.close));
        ButtonGLayout button = redeem.getView().findViewById(R.id.buttonGLayout);
        button.setSelected(true);   // a fresh cycle: Robolectric ends an endless animator after two
        button.setColor(new int[]{Color.RED, Color.BLUE});
        button.colorAnimator.setCurrentPlayTime(500);
        assertEquals(Color.RED, button.blendedColors[0]);   // the running cycle shows the new colours at once
        ViewGroup row = (ViewGroup) button.getParent();
        row.removeView(button);   // off the window, as when its dialog goes
        assertFalse(button.colorAnimator.isRunning());
        row.addView(button);
        assertTrue(button.colorAnimator.isRunning());
        // The tap logs its event and starts a purchase; with no scripted outcome the flow ends and
        // the dialog is removed.
        tap(button);
        assertTrue(logged("redeem_button1_click") > 0);
        assertFalse(redeem.isAdded());

        // The product turns out to be owned already: the notice comes first, its OK dismisses.
        RedeemDialog again = new RedeemDialog();
        // A second redeem dialog is shown directly, without going back again.
        again.showOn(paywall);
        settle();
        // The outcome is scripted before the tap, because the tap starts the flow.
        BillingStore.setNextFlow(7, null);
        tap(again.getView().findViewById(R.id.buttonGLayout2));
        assertTrue(logged("redeem_button2_click") > 0);
        assertNoticeThenCloses(again.getDialog());
    }

    @Test
    public void twoStepFirstOptionThenSecondStartsThePurchase() throws Exception {
        SubscriptActivity paywall = paywall();
        TwoStepGuideDialog dialog = new TwoStepGuideDialog();
        dialog.showOn(paywall);
        settle();
        assertCloseShownAfterThreeSeconds(dialog.getView().findViewById(R.id.close));
        // At first the first option is fully opaque, the second is faded to 0.4, the check is
        // hidden and the first price text shows.
        assertEquals(1f, dialog.firstOption.getAlpha(), 0f);
        assertEquals(0.4f, dialog.secondOption.getAlpha(), 0f);
        assertEquals(View.GONE, dialog.checkIcon.getVisibility());
        assertEquals(paywall.getString(R.string.subscript_28), dialog.priceText.getText().toString());

        // Choosing the first option swaps the opacities, shows the check and switches to the
        // second price text.
        tap(dialog.firstOption);
        assertTrue(logged("twosteps1_click") > 0);
        assertEquals(0.4f, dialog.firstOption.getAlpha(), 0f);
        assertEquals(1f, dialog.secondOption.getAlpha(), 0f);
        assertEquals(View.VISIBLE, dialog.checkIcon.getVisibility());
        assertEquals(paywall.getString(R.string.subscript_32), dialog.priceText.getText().toString());

        tap(dialog.secondOption);
        assertTrue(logged("twosteps2_trial_click") > 0);
        // Once the first option is chosen, the second option's purchase dismisses the dialog.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void secondOptionWaitsForTheFirstWhichActsOnce() throws Exception {
        TwoStepGuideDialog dialog = new TwoStepGuideDialog();
        dialog.showOn(paywall());
        settle();
        // Before the first option is chosen, the second option logs nothing and the dialog stays.
        tap(dialog.secondOption);
        assertEquals(0, logged("twosteps2_trial_click"));
        assertTrue(dialog.isAdded());

        tap(dialog.firstOption);
        long once = logged("twosteps1_click");
        // A second tap on the first option logs no further event and leaves selectedStep at 1.
        tap(dialog.firstOption);
        assertEquals(once, logged("twosteps1_click"));
        assertEquals(1, dialog.selectedStep);
    }
}
