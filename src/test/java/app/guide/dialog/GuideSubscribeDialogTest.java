/*
 * Tests the guide's subscribe offer dialog: its window layout, that close and pay both dismiss it,
 * that pay logs its click event, and that a store answer of 7 brings up the restored notice before
 * the dialog closes. open() shows a new dialog on the tracked top activity, so the test starts
 * MainActivity first to provide one.
 */
package app.guide.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import app.util.ActivityTracker;

import com.android.billingclient.api.BillingStore;
import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;
import com.jalmetix.camera.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class GuideSubscribeDialogTest extends AppTestBase {

    /** Shown on the top activity, as the guide's next button shows it. */
    static Dialog open() throws Exception {
        // A new instance on each call; the one before has already been dismissed by then.
        GuideSubscribeDialog dialog = new GuideSubscribeDialog();
        dialog.showOn(ActivityTracker.getInstance().getTopActivity());
        settle();
        return dialog.getDialog();
    }

    @Test
    public void offerClosesOrPaysThenDismisses() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Dialog window = open();
        // Width -1 is MATCH_PARENT, so the window spans the screen, dimmed behind at 0.75.
        assertEquals(-1, window.getWindow().getAttributes().width);
        assertEquals(0.75f, window.getWindow().getAttributes().dimAmount, 0f);
        window.findViewById(R.id.close).performClick();
        settle();
        assertFalse(window.isShowing());

        window = open();
        window.findViewById(R.id.subscript_pay).performClick();
        settle();
        assertTrue(logged("lead7_click") > 0);
        assertFalse(window.isShowing());
        // With no scripted outcome the flow ends cancelled, so no notice appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The store finds the product already owned: the notice comes first.
        BillingStore.setNextFlow(7, null);
        window = open();
        window.findViewById(R.id.subscript_pay).performClick();
        settle();
        assertNoticeThenCloses(window);
    }
}
