/*
 * Every call looks up the default shared preferences through the application instance, so the
 * application must be created first.
 */
package app.util;

import android.preference.PreferenceManager;

import com.jalmetix.camera.JalmeTixApplication;

/**
 * Keys and values in the application's default shared preferences.
 */
public class PrefsStore {

    public static boolean contains(String key) {
        return PreferenceManager.getDefaultSharedPreferences(JalmeTixApplication.getInstance()).contains(key);
    }

    public static void putString(String key, String value) {
        // apply changes memory at once and writes to disk in the background, returning no result.
        PreferenceManager.getDefaultSharedPreferences(JalmeTixApplication.getInstance())
                .edit().putString(key, value).apply();
    }
}
