// Stand-in for the Branch SDK: a session reports the opening link's query parameters as its referring params.
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Deep-link sessions. initSession answers on the main looper with the link's query parameters as
 * the referring params (an empty object when there is no link).
 */
public final class Branch {
    private static final Branch INSTANCE = new Branch();

    private Branch() {
    }

    public static Branch getInstance() {
        return INSTANCE;
    }

    /**
     * Starts a session for the link that opened the activity (null for none).
     */
    public void initSession(final BranchReferralInitListener listener, Uri data, Activity activity) {
        // Params come from the link's query alone, unlike Branch, which asks its server.
        Map<String, String> params = new LinkedHashMap<>();
        if (data != null) {
            for (String name : data.getQueryParameterNames()) {
                params.put(name, data.getQueryParameter(name));
            }
        }
        final JSONObject referringParams = new JSONObject(params);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished(referringParams, null);
            }
        });
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }
}
