/*
 * Shows a full-screen interstitial ad on request, falls back to a Unity Ads placement after
 * repeated load failures, and reports the outcome to one registered callback. Building the eager
 * singleton creates the interstitial, registers a Unity listener with UnityAdsHelper and starts
 * the first load. showAfterDelay either schedules a loaded ad on the main looper or sets
 * pendingShow and opens a loading dialog. onAdLoaded then shows the waiting ad after whatever
 * remains of the requested delay, while onAdFailedToLoad retries up to maxFailures before
 * switching to Unity. Closing an interstitial starts a reload, so the next request can find an ad
 * already loaded.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.common.dialog.LoadingDialog;
import app.util.ActivityTracker;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.jalmetix.camera.JalmeTixApplication;

public class AdManager {
    /**
     * Created when the class initialises, so the first ad load begins as soon as AdManager is
     * first touched.
     */
    public static AdManager instance = new AdManager();
    public InterstitialAd interstitialAd;

    /**
     * Counts consecutive load failures. It is reset by a successful load, and by a show request
     * made after the limit was reached.
     */
    public int failCount;
    public int maxFailures = 3;
    public LoadingDialog waitDialog;
    public IUnityAdsListener unityListener;
    /**
     * True while a show request waits for a load. Whichever load outcome handles the request
     * clears it.
     */
    public boolean pendingShow;
    /**
     * These two record when the request was made and how long it asked to wait, so a late load
     * waits only for the time left.
     */
    public long lastRequestTime;
    public long delayMillis;
    public ResultCallback callback;

    public AdManager() {
        initAds();
    }

    public final void initAds() {
        unityListener = new IUnityAdsListener() {
            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                // Only finish events for this placement reach the callback. COMPLETED gives true,
                // and any other finish state gives false.
                if (TextUtils.equals(s, UnityAdsHelper.getPlacementId())) {
                    if (callback != null) {
                        callback.onResult(finishState == UnityAds.FinishState.COMPLETED);
                    }
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        };

        // The helper keeps only a weak reference, so this field is what keeps the listener
        // reachable.
        UnityAdsHelper.addListener(unityListener);

        interstitialAd = new InterstitialAd(JalmeTixApplication.getInstance());
        interstitialAd.setAdUnitId(UnityAdsHelper.getAdUnitId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                failCount = 0;
                if (pendingShow) {
                    waitDialog.close();
                    pendingShow = false;
                    // Example: a 5000 ms delay whose ad loads 1200 ms later is posted with 3800 ms
                    // left. An ad that loads after 6000 ms is shown at once.
                    long delay = System.currentTimeMillis() - lastRequestTime;
                    if (delayMillis - delay <= 0) {
                        interstitialAd.show();
                    } else {
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                interstitialAd.show();
                            }
                        }, delayMillis - delay);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                failCount++;
                // With maxFailures 3, the first two failures reload immediately and the third
                // stops. failCount stays at 3 until the next show request resets it.
                if (failCount < maxFailures) {
                    loadInterstitial();
                } else {
                    if (waitDialog != null) {
                        waitDialog.close();
                    }
                    // The Unity fallback runs only when a show is waiting. Otherwise loading just
                    // stops.
                    if (pendingShow) {
                        pendingShow = false;
                        showUnityAd();
                    }
                }
            }

            @Override
            public void onAdClosed() {
                // Closing the interstitial reports true and starts loading the next ad.
                if (callback != null) {
                    callback.onResult(true);
                }
                loadInterstitial();
            }
        });

        loadInterstitial();
    }

    public final void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public void showUnityAd() {
        UnityAds.show(ActivityTracker.getInstance().getTopActivity(), UnityAdsHelper.getPlacementId());
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void showAd() {
        showAfterDelay(0);
    }

    public void showAfterDelay(final long delay) {
        this.lastRequestTime = System.currentTimeMillis();
        this.delayMillis = delay;

        // An ad that is already loaded waits the full delay, counted from this call.
        if (interstitialAd.isLoaded()) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    interstitialAd.show();
                }
            }, delay);
        } else {
            pendingShow = true;

            // An earlier dialog is closed before it is replaced, so repeated requests do not stack
            // dialogs.
            if (waitDialog != null) {
                waitDialog.close();
            }
            waitDialog = new LoadingDialog();
            waitDialog.showOn(ActivityTracker.getInstance().getTopActivity());

            // After the limit, no retry is running, so the load chain is restarted here. Below the
            // limit, a load from the constructor, a retry or onAdClosed is relied on instead.
            if (failCount >= maxFailures) {
                failCount = 0;
                loadInterstitial();
            }
        }
    }

    public static AdManager getInstance() {
        return instance;
    }

    public interface ResultCallback {
        void onResult(boolean shown);
    }
}
