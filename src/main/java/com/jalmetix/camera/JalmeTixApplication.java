/*
 * Stores itself as the static instance that other classes reach through getInstance, then
 * registers activity tracking and sets up the image loader, logging and billing. Two hooks follow.
 * The first allows ads only while no verified purchase is cached. The second routes a held editor
 * action through AdManager.showAd and runs the action from the ad's result callback.
 */
package com.jalmetix.camera;

import android.app.Application;

import app.ads.AdManager;
import app.billing.BillingManager2;
import app.logging.AndroidLogTree;
import app.logging.ForwardingLogTree;
import app.logging.Logger;
import app.util.ActivityTracker;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.obdaza.tusdk.impl.components.widget.GoogleAdStickerParamsLinearLayout;

import ui.clickhook.FilterRegistry;

/**
 * Sets up the app-wide parts: activity tracking, image loading, logging, billing and the ad rules.
 */
public class JalmeTixApplication extends Application {
    public static JalmeTixApplication instance;

    public static JalmeTixApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This must come first, because BillingManager2.getInstance reads the application through
        // getInstance.
        instance = this;
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        Logger.plant(new ForwardingLogTree(new AndroidLogTree()));
        // Creating billing here loads the purchases early, before the ad filter first asks
        // isSubscribed.
        BillingManager2.getInstance();

        // Ads are allowed while the user is not subscribed.
        FilterRegistry.setFilter(new FilterRegistry.Filter() {
            @Override
            public boolean allow() {
                return !BillingManager2.getInstance().isSubscribed();
            }
        });
        // A badged editor button shows the interstitial first and runs its held click after it.
        GoogleAdStickerParamsLinearLayout.setOnSelectListener(new GoogleAdStickerParamsLinearLayout.OnSelectListener() {
            @Override
            public boolean select(final Runnable action) {
                AdManager.getInstance().setCallback(new AdManager.ResultCallback() {
                    @Override
                    public void onResult(boolean shown) {
                        // The callback is cleared before the action runs, so a later ad result
                        // cannot run the action again.
                        AdManager.getInstance().setCallback(null);
                        // The action runs whether or not the ad was shown.
                        action.run();
                    }
                });
                AdManager.getInstance().showAd();
                return true;
            }
        });
    }
}
