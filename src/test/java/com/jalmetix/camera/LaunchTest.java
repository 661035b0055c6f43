/*
 * Checks a cold start through the launcher activity. After setup and settling, the launcher must
 * have started both the subscription paywall and the home screen, and must itself be finishing.
 * The started intents are read back one at a time from the launcher's shadow.
 */
package com.jalmetix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jalmetix.camera.activity.MainActivity;
import com.jalmetix.camera.activity.start.LauncherActivity;
import com.jalmetix.camera.activity.subscript.SubscriptActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void freshStartOpensHomeThenPaywallAndFinishesLauncher() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle();

        // Robolectric hands back the newest start first: the paywall was started over the home screen.
        assertEquals(SubscriptActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // The second read gives the home screen; any further start is left unchecked.
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
