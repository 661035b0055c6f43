// Stand-in for the Unity Ads SDK: a shown placement starts and finishes completed, reported on the main looper.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Unity ads. initialize keeps the listener (a later call replaces it); show reports the placement
 * started and then finished COMPLETED to that listener, posted on the main looper.
 */
public final class UnityAds {
    private static IUnityAdsListener listener;

    private UnityAds() {
    }

    /** How a shown ad ended. */
    public enum FinishState {
        COMPLETED
    }

    /** Error kinds; the stand-in raises none. */
    public enum UnityAdsError {
    }

    /**
     * Keeps the listener every later show reports to; the game id and test flag change nothing here.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener, boolean testMode) {
        UnityAds.listener = listener;
    }

    /**
     * Shows the placement: reports onUnityAdsStart and onUnityAdsFinish(COMPLETED) on the main looper.
     */
    public static void show(Activity activity, final String placementId) {
        final IUnityAdsListener target = listener;
        if (target == null) {
            return;
        }
        // Finishes COMPLETED with nothing shown; in Unity Ads a user watches the ad.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                target.onUnityAdsStart(placementId);
                target.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            }
        });
    }
}
