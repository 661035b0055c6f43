package com.jalmetix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import app.ads.AdManager;
import app.billing.BillingManager;
import app.billing.BillingManager2;
import app.concurrent.Scheduler;
import app.logging.DefaultLogManager;
import app.logging.LogTree;
import app.logging.Logger;
import app.util.ActivityTracker;

import com.android.billingclient.api.BillingStore;
import com.android.billingclient.api.Purchase;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.Base64;
import java.util.List;

/**
 * Shared set-up of the app's tests. Robolectric keeps static state from one test to the next,
 * so the app's singletons start afresh here, after the test's application was created.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    @Before
    public void resetSingletons() throws Exception {
        // Drops activities kept from earlier tests.
        ActivityTracker.getInstance().getActivities().clear();
        // Only the log tree planted by this test's application stays.
        List<LogTree> trees = ((DefaultLogManager) Logger.manager).trees;
        // Keeps only the newest tree. With no tree at all, subList(0, -1) throws.
        trees.subList(0, trees.size() - 1).clear();
        InterstitialAd.failNextLoads(0, 0);
        BillingStore.reset();
        // Nulled so the next getInstance builds anew; the ad manager is replaced outright instead.
        BillingManager.INSTANCE = null;
        BillingManager2.instance = null;
        AdManager.instance = new AdManager();
        // Lets anything the new singletons started finish before the test begins.
        settle();
    }

    /** Lets the worker thread and the main looper run until both have nothing due. */
    public static void settle() throws Exception {
        // Twenty rounds, because work on one side can post to the other; a chain longer than
        // twenty hops is left unrun.
        for (int i = 0; i < 20; i++) {
            Scheduler.getInstance().worker.submit(() -> { }).get();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Moves the clock on, running what falls due, then settles. */
    public static void advance(long millis) throws Exception {
        // Only main-looper tasks due within the span run here; the worker is drained by settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    /**
     * A purchase of the yearly product signed with a key made by this test alone; the billing
     * manager is told to trust that key for the test.
     */
    public static Purchase signedPurchase(String token) throws Exception {
        // A new key pair on every call. Each call replaces the trusted key, so purchases signed by
        // earlier calls stop verifying.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        BillingManager2.getInstance().manager.publicKey = pair.getPublic();
        String json = "{\"orderId\":\"order-" + token + "\",\"productId\":\"gemini.yearly.com\","
                + "\"purchaseToken\":\"" + token + "\",\"purchaseState\":1,\"acknowledged\":false}";
        // The signature covers the UTF-8 bytes of this exact JSON string, Base64 encoded as
        // Purchase takes it.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(pair.getPrivate());
        signature.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.getEncoder().encodeToString(signature.sign()));
    }

    /** How often BranchTracker logged the event. */
    public static long logged(String event) {
        // Counts only entries that are exactly "Event: " followed by the event name.
        return ShadowLog.getLogs().stream().filter(log -> log.msg.equals("Event: " + event)).count();
    }

    /** The restored-subscription notice shows over the still open dialog, and its OK closes both. */
    public static void assertNoticeThenCloses(Dialog window) throws Exception {
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(window.getContext().getString(R.string.wonder_recovered), shadowOf(notice).getMessage().toString());
        assertTrue(window.isShowing());
        notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertFalse(window.isShowing());
    }

    /** Makes the user a subscriber: the store owns a trusted purchase and the cache is reloaded. */
    public static void subscribe() throws Exception {
        BillingStore.addPurchase("subs", signedPurchase("token-1"));
        // true bypasses the purchase cache, so the new purchase is seen at once.
        BillingManager2.getInstance().manager.getPurchases(true);
        settle();
    }
}
