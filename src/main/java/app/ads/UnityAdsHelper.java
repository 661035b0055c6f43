/*
 * Holds the ad identifiers and fans Unity Ads SDK events out to any number of listeners.
 * initialize registers a single SDK listener. For each of the four events it prints a line and
 * forwards the event to every listener added through addListener that has not been collected.
 * Listeners are held weakly, so each caller must keep its own strong reference. Cleared references
 * are skipped but never removed from the list. Events only flow once initialize has been called
 * with an Activity.
 */
package app.ads;

import android.app.Activity;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UnityAdsHelper {
    public static String adUnitId;
    /**
     * Shared static registry. It only grows, because collected entries stay in it as empty
     * references.
     */
    public static List<WeakReference<IUnityAdsListener>> listeners;

    static {
        adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
        listeners = new ArrayList<>();
    }

    public static void addListener(IUnityAdsListener listener) {
        // A null listener is ignored without error.
        if (listener == null) {
            return;
        }

        // Duplicates are not checked, so a listener added twice receives each event twice.
        listeners.add(new WeakReference<>(listener));
    }

    public static String getAdUnitId() {
        return adUnitId;
    }

    public static String getGameId() {
        return "YOUR_UNITY_GAME_ID";
    }

    /**
     * AdManager uses this id both to show the Unity ad and to filter finish events, so the two
     * stay in step.
     */
    public static String getPlacementId() {
        return "inter";
    }

    public static void initialize(Activity context) {
        UnityAds.initialize(context, UnityAdsHelper.getGameId(), new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {
                System.out.println("init onUnityAdsReady " + s);
                // Dispatch walks a copy, so a listener that calls addListener during an event does
                // not disturb the loop.
                List<WeakReference<IUnityAdsListener>> copy = new ArrayList<>(getListeners());
                for (WeakReference<IUnityAdsListener> callback : copy) {
                    IUnityAdsListener listener = callback.get();
                    // The referent was garbage-collected, so this entry is skipped.
                    if (listener == null) {
                        continue;
                    }

                    listener.onUnityAdsReady(s);
                }
            }

            @Override
            public void onUnityAdsStart(String s) {
                System.out.println("init onUnityAdsStart " + s);
                // Same copy-then-skip dispatch as in onUnityAdsReady.
                List<WeakReference<IUnityAdsListener>> copy = new ArrayList<>(getListeners());
                for (WeakReference<IUnityAdsListener> callback : copy) {
                    IUnityAdsListener listener = callback.get();
                    if (listener == null) {
                        continue;
                    }

                    listener.onUnityAdsStart(s);
                }
            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                System.out.println("init onUnityAdsFinish " + s);
                // Every listener gets every finish event. Filtering by placement is left to each
                // listener.
                List<WeakReference<IUnityAdsListener>> copy = new ArrayList<>(getListeners());
                for (WeakReference<IUnityAdsListener> callback : copy) {
                    IUnityAdsListener listener = callback.get();
                    if (listener == null) {
                        continue;
                    }

                    listener.onUnityAdsFinish(s, finishState);
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                System.out.println("init onUnityAdsError " + s);
                // Errors are forwarded the same way. Nothing here retries or reinitialises.
                List<WeakReference<IUnityAdsListener>> copy = new ArrayList<>(getListeners());
                for (WeakReference<IUnityAdsListener> callback : copy) {
                    IUnityAdsListener listener = callback.get();
                    if (listener == null) {
                        continue;
                    }

                    listener.onUnityAdsError(unityAdsError, s);
                }
            }
        }, false);
    }

    /**
     * Returns the live static list, not a copy.
     */
    public static List<WeakReference<IUnityAdsListener>> getListeners() {
        return listeners;
    }
}
