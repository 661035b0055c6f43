// Stand-in for the TuSDK image SDK: the base of its screens, a platform fragment.
package org.lasque.tusdk.impl.activity;

import android.app.Fragment;

public class TuFragment extends Fragment {

    /** Closes this screen as back does: it was shown on the back stack. */
    public void dismiss() {
        getFragmentManager().popBackStack();
    }
}
