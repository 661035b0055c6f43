package app.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalmetix.camera.JalmeTixApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the activities that are created and not yet destroyed, in the order they were created.
 * The application registers it as its lifecycle callbacks.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final ActivityTracker INSTANCE = new ActivityTracker();

    /**
     * getActivities returns this list itself, not a copy. Callers see later changes and must not
     * modify it.
     */
    public final List<Activity> activities = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    /** The live list: created, not yet destroyed, oldest first. */
    public List<Activity> getActivities() {
        return activities;
    }

    /** The most recently created live activity, or null when there is none. */
    public Activity getTopActivity() {
        // This is the last activity created, not the last resumed. An older activity brought to
        // the front is not the top here.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Starts the given activity from the top activity, or from the application context in a new
     * task when no activity is alive.
     */
    public void startActivity(Class<?> cls, Bundle extras) {
        Activity top = getTopActivity();
        Context context = top != null ? top : JalmeTixApplication.getInstance();
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (top == null) {
            // An application context can start an activity only with FLAG_ACTIVITY_NEW_TASK.
            // Without it the platform throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities are added on create and removed only on destroy, so stopped activities stay
        // in the list.
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
