// Stand-in for the Google Mobile Ads interstitial: loads succeed and a shown ad closes, answered on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * A full-screen ad. Every answer is posted on the main looper, never given inside the call: a load
 * reports onAdLoaded (or a failure a test asked for), and show() of a loaded ad reports onAdClosed.
 */
public final class InterstitialAd {
    private static int failuresLeft;
    private static int failureCode;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * Test hook: the next count loads (of any interstitial) fail with errorCode; 0 ends it.
     */
    public static void failNextLoads(int count, int errorCode) {
        failuresLeft = count;
        failureCode = errorCode;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Starts a load; its outcome is decided now and reported on the main looper. The ad unit must
     * be set first.
     */
    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        final boolean fail = failuresLeft > 0;
        final int code = failureCode;
        if (fail) {
            failuresLeft--;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (fail) {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(code);
                    }
                } else {
                    loaded = true;
                    if (adListener != null) {
                        adListener.onAdLoaded();
                    }
                }
            }
        });
    }

    /**
     * Shows a loaded ad, which is then used up and reports onAdClosed; an ad not loaded shows nothing.
     */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        // No ad appears and onAdOpened is never called, unlike the real ad, which opens full
        // screen before it can close.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
