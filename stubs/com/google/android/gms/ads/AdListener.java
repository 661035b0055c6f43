// Stand-in for the Google Mobile Ads listener: the load, failure and close events of an ad.
package com.google.android.gms.ads;

/**
 * Receives an ad's events on the main thread; each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
