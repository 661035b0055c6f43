/*
 * Checks the full-page ad screen: its root is padded by the status bar height, it holds a banner
 * 250 dp tall, and both the close and the home button finish it. Each button gets a freshly built
 * activity, since the first click already finishes the page.
 */
package com.jalmetix.camera.activity.ad;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.ViewGroup;

import app.util.DeviceUtil;

import com.google.android.gms.ads.AdView;
import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class InsertPagerAdActivityTest extends AppTestBase {

    @Test
    public void adPageShowsBannerUnderStatusBarAndCloseOrHomeFinish() throws Exception {
        for (int button : new int[]{R.id.activity_insert_pager_close, R.id.activity_insert_pager_home}) {
            InsertPagerAdActivity page = Robolectric.buildActivity(InsertPagerAdActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), InsertPagerAdActivity.class)).setup().get();
            settle();
            assertEquals(DeviceUtil.getStatusBarHeight(), page.findViewById(R.id.activity_insert_pager_root).getPaddingTop());
            AdView banner = (AdView) ((ViewGroup) page.findViewById(R.id.activity_insert_pager_ad)).getChildAt(0);
            // 250 dp is converted with the display density and rounded: density 2 gives 500
            // pixels.
            assertEquals(Math.round(250 * page.getResources().getDisplayMetrics().density), banner.getHeight());
            page.findViewById(button).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
