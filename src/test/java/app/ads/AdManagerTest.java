/*
 * Tests of the interstitial ad manager and of how Unity Ads events are passed to the registered
 * listeners, run under Robolectric with an interstitial class whose next loads can be told to
 * fail. Each test gets a new activity and initialises the Unity helper first. `freshManager` puts
 * a new manager into the static instance, so a chosen number of failed loads applies from its
 * first request. Time moves only through `advance` and `settle` from the base class, so delays are
 * checked to the millisecond. Close callbacks and listener events land in the shared `events`
 * list, which the assertions compare as a string.
 */
package app.ads;

import static org.junit.Assert.*;

import android.app.Activity;

import com.google.android.gms.ads.InterstitialAd;
import com.jalmetix.camera.AppTestBase;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdManagerTest extends AppTestBase {

    private Activity activity;
    /**
     * Collects callback and listener outcomes in the order they happen; tests compare its
     * toString, so entries read as "[a, b]".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void startScreen() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityAdsHelper.initialize(activity);   // as the launcher does
    }

    @Test
    public void loadedInterstitialShowsAfterDelayAndLoadsNext() throws Exception {
        AdManager ads = AdManager.getInstance();
        // Records each close with the boolean the manager passes; the tests expect "closed true"
        // after an ad was shown.
        ads.setCallback(shown -> events.add("closed " + shown));
        ads.showAfterDelay(3000);
        // One millisecond before the 3000 ms delay nothing may have closed yet; the remaining 1 ms
        // must trigger the show, whose close is reported within the same settle.
        advance(2999);
        assertTrue(events.isEmpty());
        advance(1);
        assertEquals("[closed true]", events.toString());
        // After the show the manager must already have loaded the next interstitial.
        assertTrue(ads.interstitialAd.isLoaded());
    }

    @Test
    public void waitingShowFallsBackToUnityAfterThreeFailedLoads() throws Exception {
        // Three failed loads use up all retries, so the interstitial never loads.
        AdManager ads = freshManager(3);
        ads.showAfterDelay(0);
        // With a delay of 0 and no loaded ad, the manager waits behind the loading dialog.
        assertTrue(loadingShown());
        settle();
        // The close still reports true after the fallback, the loading dialog is gone and the
        // interstitial stays unloaded.
        assertEquals("[closed true]", events.toString());
        assertFalse(loadingShown());
        assertFalse(ads.interstitialAd.isLoaded());
    }

    @Test
    public void loadArrivingLateWaitsOnlyWhatIsLeftOfTheDelay() throws Exception {
        AdManager ads = freshManager(0);
        ads.showAfterDelay(3000);
        ads.lastRequestTime -= 1200;   // the load arrives 1.2 s after the request
        settle();
        // The load arrived within the delay, so no loading dialog was needed.
        assertFalse(loadingShown());
        // Of the 3000 ms delay, 3000 - 1200 = 1800 ms remain once the load is in, so nothing may
        // close at 1500 ms and the close must come 300 ms later.
        advance(1500);
        assertTrue(events.isEmpty());
        advance(300);
        assertEquals("[closed true]", events.toString());
    }

    @Test
    public void failedLoadsRetryUpToThreeAndALaterRequestRestarts() throws Exception {
        // Two failures stay within the three attempts, so the third load succeeds.
        AdManager ads = freshManager(2);
        settle();
        assertTrue(ads.interstitialAd.isLoaded());
        // A new manager whose three loads all fail gives up and stays unloaded until something
        // asks again.
        ads = freshManager(3);
        settle();
        assertFalse(ads.interstitialAd.isLoaded());
        ads.showAfterDelay(0);
        settle();
        assertEquals("[closed true]", events.toString());   // the interstitial, loaded anew
        // The new request restarted the retries, and the failure count is back at 0 after the
        // successful load.
        assertEquals(0, ads.failCount);
        events.clear();
        // A Unity finish for a placement named "other" after the close must not call the callback
        // a second time.
        ads.unityListener.onUnityAdsFinish("other", UnityAds.FinishState.COMPLETED);
        assertTrue(events.isEmpty());
    }

    @Test
    public void unityEventsReachEveryLiveListenerInOrder() throws Exception {
        IUnityAdsListener first = recorder("first"), gone = recorder("gone"), second = recorder("second");
        UnityAdsHelper.addListener(first);
        UnityAdsHelper.addListener(gone);
        ((WeakReference<?>) UnityAdsHelper.listeners.get(UnityAdsHelper.listeners.size() - 1)).clear();
        // The helper keeps its listeners behind weak references; clearing the last one stands for
        // a collected listener, which must receive nothing while the others still get every event.
        UnityAdsHelper.addListener(second);
        UnityAds.show(activity, "p");
        settle();
        // Both starts come before both finishes, and each event reaches the listeners in the order
        // they were added.
        assertEquals("[first start p, second start p, first finish p COMPLETED, second finish p COMPLETED]", events.toString());
    }

    private AdManager freshManager(int failures) throws Exception {
        // Set before the manager exists, so its very first load request already sees the failures.
        InterstitialAd.failNextLoads(failures, 3);
        // Assigned directly instead of through getInstance, so each call starts with no loaded ad
        // and no failures counted.
        AdManager.instance = new AdManager();
        AdManager.instance.setCallback(shown -> events.add("closed " + shown));
        return AdManager.instance;
    }

    private boolean loadingShown() {
        // Pending transactions run first so a dialog shown a moment ago can be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        android.app.Fragment dialog = activity.getFragmentManager().findFragmentByTag("LoadingDialog");
        // A fragment that is found but no longer added counts as not shown.
        return dialog != null && dialog.isAdded();
    }

    private IUnityAdsListener recorder(String name) {
        return new IUnityAdsListener() {
            // Ready and error events are ignored, so only starts and finishes appear in `events`.
            public void onUnityAdsReady(String p) { }
            public void onUnityAdsStart(String p) { events.add(name + " start " + p); }
            public void onUnityAdsFinish(String p, UnityAds.FinishState s) { events.add(name + " finish " + p + " " + s); }
            public void onUnityAdsError(UnityAds.UnityAdsError e, String m) { }
        };
    }
}
