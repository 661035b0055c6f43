// Stand-in for the TuSDK image SDK: the base of its screens, a platform fragment.
package org.lasque.tusdk.impl.activity;

import android.app.Fragment;

public class TuFragment extends Fragment {

    /** Removes this fragment from its activity. */
    public void dismiss() {
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
    }
}
