package com.jalmetix.camera.activity.start;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import app.ads.UnityAdsHelper;
import app.billing.BillingManager2;
import app.guide.StatusBarActivity;
import app.concurrent.Scheduler;
import app.util.ActivityTracker;

import com.jalmetix.camera.JalmeTixApplication;
import com.jalmetix.camera.activity.MainActivity;
import com.jalmetix.camera.activity.subscript.SubscriptActivity;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import org.json.JSONObject;

/**
 * The starting point of the whole app. This activity is only responsible for
 * initiating app's components but not showing any thing.
 *
 */
public class LauncherActivity extends StatusBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// start the next available screen
		if (ActivityTracker.getInstance().getActivities().size() == 1) {
			// Only the first activity on the stack opens the main screen; a count above one means
			// the app was already running, so this launcher only closes in onStart and the earlier
			// screen shows again.
			launchNextScreen();
		} else {
			// the app is already running, so return to the last screen
		}
		// Runs on both paths, so ad setup happens on every launch.
		UnityAdsHelper.initialize(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Branch session in onStart reads getIntent().getData(), so the newest link must
		// replace the stored intent first.
		setIntent(intent);
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, and each time passes the data of the current intent.
		Branch.getInstance().initSession(new Branch.BranchReferralInitListener() {
			@Override
			public void onInitFinished(JSONObject referringParams, BranchError error) {
				// params are the deep linked params associated with the link that the user clicked before showing up
				if (error == null) {
					Log.i("BRANCH SDK init success", referringParams.toString());

					final String channel = referringParams.optString("~channel", "");
					// An empty channel is never stored, so a session without a channel keeps any
					// earlier saved value.
					if (!TextUtils.isEmpty(channel)) {
						// The preference write runs on the scheduler, off the callback thread.
						Scheduler.getInstance().execute(new Runnable() {
							@Override
							public void run() {
								PreferenceManager.getDefaultSharedPreferences(JalmeTixApplication.getInstance()).edit().putString("adChannel", channel).apply();
							}
						});
					}
				} else {
					Log.i("BRANCH SDK init fail", error.getMessage());
				}
			}
		}, getIntent().getData(), this);

		// Closes only now: an activity finished in onCreate is never started, so the session
		// above would not run.
		finish();
	}

	public final void launchNextScreen() {
		startActivity(new Intent(this, MainActivity.class));
		// The subscription screen opens on top of the main screen for users who are not VIP.
		if(!BillingManager2.getInstance().isSubscribed()){
			startActivity(new Intent(this, SubscriptActivity.class));
		}
	}

}
