// Stand-in for the TuSDK image SDK: presents its screens over an activity.
package org.lasque.tusdk.modules.components;

import android.app.Activity;
import android.app.FragmentTransaction;

import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkHelperComponent extends TuSdkComponent {

    public TuSdkHelperComponent(Activity activity) {
        super(activity);
    }

    /** Adds the fragment over the activity's content, closed by back, with the opening transition when animated. */
    public void presentModalNavigationActivity(TuFragment fragment, boolean animated) {
        FragmentTransaction transaction = activity().getFragmentManager().beginTransaction();
        if (animated) transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.add(android.R.id.content, fragment).addToBackStack(null).commit();
    }
}
