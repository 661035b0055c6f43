/*
 * Tests of the billing layer: BillingManager's connection queue, purchase verification, caching
 * and product lookup, and BillingManager2's purchase flow and subscription state, including the
 * paywall screen that starts it. BillingStore scripts what the billing client answers: setup and
 * feature response codes, owned purchases, product details and the outcome of the next purchase
 * flow. AppTestBase resets it before each test. A purchase counts only if its signature checks out
 * against manager.publicKey, which signedPurchase points at a fresh key. Results arrive as
 * ResultTask values; an error on one is read as a BillingException carrying the response code.
 */
package app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import app.concurrent.ResultTask;
import app.guide.dialog.RedeemDialog;
import app.concurrent.Scheduler;

import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;
import com.jalmetix.camera.activity.subscript.SubscriptActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BillingManagerTest extends AppTestBase {
    /**
     * Product ID of the subscription; getPurchases results are keyed by product ID, so this also
     * selects the subscription's list.
     */
    static final String YEARLY = "gemini.yearly.com";

    static Purchase forged() throws Exception {
        // A purchased coins entry whose signature the manager does not accept; the tests expect it
        // dropped from results and refused in a flow with code 6.
        return new Purchase("{\"productId\":\"coins\",\"purchaseToken\":\"f\",\"purchaseState\":1}", "AAAA");
    }

    static int code(ResultTask<?> task) {
        // Throws ClassCastException if the task failed with another exception type, and
        // NullPointerException if it has no error at all.
        return ((BillingException) task.getError()).getCode();
    }

    @Test
    public void paywallLastPageButtonEndsUnpaid() throws Exception {
        SubscriptActivity paywall = Robolectric.buildActivity(SubscriptActivity.class).setup().get();
        View button = paywall.findViewById(R.id.roundFrameLayout);
        // Three taps step through the paywall's pages; the last one shows the yearly price, $29.99
        // in the store's default product details.
        for (int page = 0; page < 3; page++) {
            button.performClick();
            settle();
        }
        assertEquals(paywall.getString(R.string.subscript_21, "$29.99"), ((TextView) paywall.findViewById(R.id.desc)).getText().toString());

        // The fourth tap, on the last page, starts the purchase.
        button.performClick();
        settle();
        // The store's flow ended cancelled: nothing owned, no error, and the paywall's back handling ran.
        assertFalse(BillingManager2.getInstance().isSubscribed());
        assertNull(ShadowToast.getLatestToast());
        // Only the back handling's dialog is left: the loading dialog closed.
        List<Fragment> fragments = paywall.getFragmentManager().getFragments();
        assertEquals(1, fragments.size());
        assertTrue(fragments.get(0) instanceof RedeemDialog);
    }

    @Test
    public void queueWaitsForSetupRunsOnePerPostAndReconnects() throws Exception {
        final BillingManager manager = BillingManager2.getInstance().manager;
        final List<String> ran = new ArrayList<>();
        // The first runnable posts another, and that post must run before the second queued
        // runnable, so the queue hands out one runnable per post.
        manager.executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                ran.add("first");
                Scheduler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        ran.add("posted by first");
                    }
                });
            }
        });
        manager.executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                ran.add("second:" + manager.billingClient.c());
            }
        });
        // Nothing runs until setup has completed, which needs the worker and the main looper that
        // settle drives.
        assertTrue(ran.isEmpty());
        settle();
        assertEquals(Arrays.asList("first", "posted by first", "second:true"), ran);

        // A lost connection is set up again; setup code 3 then runs the queue without one.
        BillingStore.disconnect();
        settle();
        assertTrue(manager.billingClient.c());
        // Code 3 applies to the setup after the next disconnect; the queued runnable must still
        // run once, and the queue must end empty instead of holding it for a retry.
        BillingStore.setResponse("setup", 3);
        BillingStore.disconnect();
        manager.executeWhenConnected(new Runnable() {
            @Override
            public void run() {
                ran.add("unavailable:" + manager.billingClient.c());
            }
        });
        settle();
        // Index 3, because three entries were recorded before this one.
        assertEquals("unavailable:false", ran.get(3));
        assertTrue(manager.pendingRunnables.isEmpty());
    }

    @Test
    public void purchasesKeepOnlyVerifiedAndFailWithSubs() throws Exception {
        BillingManager manager = BillingManager2.getInstance().manager;
        // appKey is the manager's own key; signedPurchase then replaces publicKey with its own
        // fresh key, saved as testKey, so the test can switch between the two.
        PublicKey appKey = manager.publicKey;
        BillingStore.addPurchase("subs", signedPurchase("t"));
        BillingStore.addPurchase("inapp", forged());
        PublicKey testKey = manager.publicKey;

        manager.publicKey = appKey;
        // With the app's key neither purchase verifies, so a forced reload leaves the user
        // unsubscribed.
        manager.getPurchases(true);
        settle();
        assertFalse(BillingManager2.getInstance().isSubscribed());

        manager.publicKey = testKey;
        ResultTask<Map<String, List<Purchase>>> task = manager.getPurchases(true);
        settle();
        // With the test key the subscription stays under YEARLY, while the rejected coins purchase
        // leaves an empty list, not a missing entry.
        assertEquals(1, task.getResult().get(YEARLY).size());
        assertTrue(task.getResult().get("coins").isEmpty());
        assertTrue(BillingManager2.getInstance().isSubscribed());

        // Without subscription support only in-app purchases are asked for.
        BillingStore.setResponse("subscriptions", 3);
        // Once the feature check answers 3, the subs query is skipped, so the signed subscription
        // is not seen and the user reads as unsubscribed.
        manager.getPurchases(true);
        settle();
        assertFalse(BillingManager2.getInstance().isSubscribed());

        BillingStore.setResponse("subscriptions", 0);
        // The feature is supported again but the subs query itself answers 6; the whole task fails
        // with that code instead of returning in-app purchases alone.
        BillingStore.setResponse("subs", 6);
        task = manager.getPurchases(true);
        settle();
        assertEquals(6, code(task));
    }

    @Test
    public void purchasesCachedFifteenMinutesRefreshedAfterTen() throws Exception {
        BillingManager2 billing = BillingManager2.getInstance();
        settle();
        // The start-up load set the cache to expire 900000 ms (15 minutes) ahead, less the time
        // the settle took, allowed up to 10 s.
        long left = billing.manager.purchaseCacheExpiry - System.currentTimeMillis();
        assertTrue(left > 890000 && left <= 900000);

        BillingStore.addPurchase("subs", signedPurchase("t"));
        // Inside the cache window getPurchases(false) completes at once from the cache, without
        // seeing the purchase just added.
        assertTrue(billing.manager.getPurchases(false).isComplete());
        // At 599000 ms the cached, unsubscribed state still holds; at 600000 ms (10 minutes) a
        // refresh runs and finds the purchase, although the cache would only expire at 15 minutes.
        advance(599000);
        assertFalse(billing.isSubscribed());
        advance(1000);
        assertTrue(billing.isSubscribed());
    }

    @Test
    public void productDetailsMergeSubsAndInappCachedTenMinutes() throws Exception {
        BillingManager manager = BillingManager2.getInstance().manager;
        BillingStore.addSkuDetails(new SkuDetails("coins", "inapp", "$1.99"));
        // YEARLY is answered by the subs query and coins by the inapp query, so the two lookups
        // only succeed if both result sets are merged.
        ResultTask<SkuDetails> yearly = manager.getSkuDetails(YEARLY);
        settle();
        assertEquals("$29.99", yearly.getResult().getPrice());
        ResultTask<SkuDetails> coins = manager.getSkuDetails("coins");
        settle();
        assertEquals("$1.99", coins.getResult().getPrice());

        // A repeat lookup within the cache completes at once; moving the last query time back
        // 600000 ms (10 minutes) forces a new query, so the task is still pending.
        assertTrue(manager.getSkuDetails("coins").isComplete());
        manager.lastSkuQueryTime -= 600000;
        assertFalse(manager.getSkuDetails("coins").isComplete());

        // An unknown SKU is not a lookup error: the task succeeds with null, which purchase() then
        // turns into an error and a toast with the same message.
        ResultTask<SkuDetails> unknown = manager.getSkuDetails("nope");
        settle();
        assertTrue(unknown.isSuccessful());
        assertNull(unknown.getResult());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ResultTask<List<Purchase>> purchase = BillingManager2.getInstance().purchase(activity, "nope");
        settle();
        assertEquals("Sku is not found", purchase.getError().getMessage());
        assertEquals("Sku is not found", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flowOutcomesReachTheCaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingManager2 billing = BillingManager2.getInstance();
        settle();

        // Dismissing the loading dialog while details load cancels before any flow starts.
        BillingStore.setNextFlow(7, null);
        // The scripted outcome 7 is not used by this cancelled attempt and still applies to the
        // next purchase.
        ResultTask<List<Purchase>> task = billing.purchase(activity, YEARLY);
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment loading = (DialogFragment) activity.getFragmentManager().findFragmentByTag("LoadingDialog");
        // The loading dialog shows while product details load; dismissing it cancels the task.
        assertTrue(loading.getDialog().isShowing());
        loading.getDialog().dismiss();
        settle();
        assertTrue(task.isCancelled());

        task = billing.purchase(activity, YEARLY);
        settle();
        // Code 7 fails the task but marks the subscription as restored and shows a toast with the
        // code.
        assertEquals(7, code(task));
        assertTrue(billing.isRestored());
        assertEquals("Google Play Error: 7", ShadowToast.getTextOfLatestToast());

        // With no scripted outcome the flow ends cancelled, which clears the restored mark again.
        task = billing.purchase(activity, YEARLY);
        settle();
        assertTrue(task.isCancelled());
        assertFalse(billing.isRestored());

        BillingStore.setNextFlow(0, Arrays.asList(forged()));
        task = billing.purchase(activity, YEARLY);
        settle();
        // A flow that returns only an unverifiable purchase fails with code 6 and shows "not
        // purchase data".
        assertEquals(6, code(task));
        assertEquals("not purchase data", ShadowToast.getTextOfLatestToast());
        assertFalse(billing.isSubscribed());

        BillingStore.setNextFlow(0, Arrays.asList(signedPurchase("t")));
        task = billing.purchase(activity, YEARLY);
        settle();
        assertTrue(task.getResult().get(0).g());
        // A verified purchase from the flow makes the user subscribed without a separate reload.
        assertTrue(billing.isSubscribed());

        TextView view = new TextView(activity);
        // applyFont must set a typeface other than the default.
        BillingManager2.applyFont(view);
        assertNotSame(Typeface.DEFAULT, view.getTypeface());
    }
}
