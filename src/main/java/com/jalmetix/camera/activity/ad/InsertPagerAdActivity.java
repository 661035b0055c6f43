/*
 * Shows a full-screen page holding one medium-rectangle banner ad that starts loading in onCreate;
 * the close and home buttons both simply finish the activity.
 */
package com.jalmetix.camera.activity.ad;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.ads.UnityAdsHelper;
import app.guide.StatusBarActivity;
import app.util.DeviceUtil;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.jalmetix.camera.R;

public class InsertPagerAdActivity extends StatusBarActivity {

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two cases share one body, so either button ends the activity with no other
            // action.
            case R.id.activity_insert_pager_close:
            case R.id.activity_insert_pager_home:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_pager);
        // Top padding equal to the status bar height keeps the root's content below the status
        // bar.
        findViewById(R.id.activity_insert_pager_root).setPadding(0, DeviceUtil.getStatusBarHeight(), 0, 0);
        // The activity itself is the listener, so these clicks reach the onClick method above.
        findViewById(R.id.activity_insert_pager_close).setOnClickListener(this);
        findViewById(R.id.activity_insert_pager_home).setOnClickListener(this);
        AdView adView = new AdView(this);
        adView.setAdUnitId(UnityAdsHelper.getAdUnitId());
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        ((LinearLayout) findViewById(R.id.activity_insert_pager_ad)).addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        AdRequest.Builder builder = new AdRequest.Builder();
        // A default request with no extra options; the ad appears whenever loading finishes.
        adView.loadAd(builder.build());
    }
}
