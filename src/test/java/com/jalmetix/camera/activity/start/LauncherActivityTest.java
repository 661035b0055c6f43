/*
 * Tests the launcher beyond a cold start. It checks that every launch initialises Unity Ads, that
 * a launch while the home screen already exists only finishes, and how a channel parameter from a
 * link is stored through Branch. unityInitialised reads and clears a static field on UnityAds, so
 * each call reports only what happened since the previous one. launch() builds the launcher step
 * by step from a link intent and checks that it is not finishing right after onCreate.
 */
package com.jalmetix.camera.activity.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.concurrent.Scheduler;

import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.activity.MainActivity;
import com.unity3d.ads.UnityAds;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Semaphore;

public class LauncherActivityTest extends AppTestBase {

    /** Whether Unity ads were initialised since the last call. */
    private static boolean unityInitialised() {
        // A non-null listener field is taken as the sign of initialisation, and clearing it resets
        // the probe.
        Object listener = ReflectionHelpers.getStaticField(UnityAds.class, "listener");
        ReflectionHelpers.setStaticField(UnityAds.class, "listener", null);
        return listener != null;
    }

    private static LauncherActivity launch(String link) throws Exception {
        // Only create runs at first, so the finishing state straight after onCreate can be
        // checked.
        ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class, new Intent().setData(Uri.parse(link))).create();
        assertFalse(launcher.get().isFinishing());   // a device never starts an activity finished in onCreate
        return launcher.start().postCreate(null).resume().visible().get();
    }

    @Test
    public void launcherStartedWhileAppRunsOnlyFinishesAndEveryLaunchInitialisesUnity() throws Exception {
        // Clears any leftover state before the first launch.
        unityInitialised();
        ActivityController<LauncherActivity> first = Robolectric.buildActivity(LauncherActivity.class).setup();
        settle();
        assertTrue(unityInitialised());
        // This discards the first start read; the next read is the home intent.
        shadowOf(first.get()).getNextStartedActivity();
        Intent home = shadowOf(first.get()).getNextStartedActivity();
        // Destroying the first launcher leaves only the home activity, which is built from the
        // intent the launcher sent.
        first.destroy();
        Robolectric.buildActivity(MainActivity.class, home).setup();
        settle();

        LauncherActivity again = launch("jalmetix://open");
        settle();
        // The second launcher starts nothing and finishes, yet still initialises Unity.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.isFinishing());
        assertTrue(unityInitialised());
    }

    @Test
    public void channelIsStoredOffTheMainThreadOnlyWhenPresentAndAnErrorIsOnlyLogged() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A link without a ~channel parameter stores nothing.
        launch("jalmetix://open?campaign=spring");
        settle();
        assertFalse(prefs.contains("adChannel"));

        // The worker is held: the main thread alone does not store the channel.
        Semaphore hold = new Semaphore(0);
        // A task that blocks until the semaphore is released is queued first.
        Scheduler.getInstance().execute(hold::acquireUninterruptibly);
        LauncherActivity launcher = launch("jalmetix://open?~channel=facebook");
        // Running only the main looper shows that the store does not happen there.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("adChannel"));
        hold.release();
        settle();
        assertEquals("facebook", prefs.getString("adChannel", null));

        // An empty ~channel value leaves the stored value unchanged.
        launch("jalmetix://open?~channel=");
        settle();
        assertEquals("facebook", prefs.getString("adChannel", null));

        // The session listener the launcher hands to Branch, told of an error.
        Branch.BranchReferralInitListener listener = (Branch.BranchReferralInitListener) Class
                .forName(LauncherActivity.class.getName() + "$1")
                .getDeclaredConstructor(LauncherActivity.class).newInstance(launcher);
        // A null parameters object with an error must leave the stored channel untouched.
        listener.onInitFinished(null, new BranchError("no network"));
        settle();
        assertEquals("facebook", prefs.getString("adChannel", null));
        // The error's message is logged under that tag.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(
                l -> l.tag.equals("BRANCH SDK init fail") && l.msg.equals("no network")));
    }
}
