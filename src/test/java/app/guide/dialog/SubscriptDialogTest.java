/*
 * Tests the subscription offer that MainActivity shows when its collage entry is tapped: window
 * layout, gradient title, price text, the three counters with their timers, and the try button's
 * purchase. The first two counters start from a fixed sum and the third has its first character
 * styled. Over time the second and third stop at floors of 0 and 3 while the first keeps growing,
 * and closing the dialog stops the timers. The try button logs its click and closes the dialog,
 * after the restored notice when the flow yields a verified purchase.
 */
package app.guide.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingStore;
import com.jalmetix.camera.AppTestBase;
import com.jalmetix.camera.R;
import com.jalmetix.camera.activity.MainActivity;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;

public class SubscriptDialogTest extends AppTestBase {
    MainActivity home;

    @Before
    public void startHome() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    SubscriptDialog open() throws Exception {
        // The dialog is opened as a user would, by tapping the collage entry on the home screen,
        // then looked up by its tag.
        home.findViewById(R.id.activity_main_collage).performClick();
        settle();
        return (SubscriptDialog) home.getFragmentManager().findFragmentByTag("SubscriptDialog");
    }

    static int number(TextView view) {
        // Reads the number before the first space of a counter's text; throws
        // NumberFormatException if the text does not start with one.
        return Integer.parseInt(view.getText().toString().split(" ")[0]);
    }

    @Test
    public void offerCountsDownShowsPriceAndTryPurchasesThenCloses() throws Exception {
        SubscriptDialog dialog = open();
        Dialog window = dialog.getDialog();
        // Width -1 (MATCH_PARENT), a dim of 0.7 and a transparent window background.
        assertEquals(-1, window.getWindow().getAttributes().width);
        assertEquals(0.7f, window.getWindow().getAttributes().dimAmount, 0f);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) window.getWindow().getDecorView().getBackground()).getColor());
        // The title is reached by position, as the second child of the first child of the dialog's
        // root view.
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) dialog.getView()).getChildAt(0)).getChildAt(1);
        assertEquals(0xFF, Color.alpha(title.getCurrentTextColor()));   // the gradient shows at full strength
        assertEquals("3 days free, then $29.99 a year", ((TextView) window.findViewById(R.id.textView12)).getText().toString());
        assertTrue(dialog.strokeView.getScaleY() > 1f);

        // The first two counters start at a combined 4279 + 89 = 4368.
        assertEquals(4279 + 89, number(dialog.countView1) + number(dialog.countView2));
        Spanned text = (Spanned) dialog.countView3.getText();
        // Spans on the third counter colour its first character 0xFF4380FF and enlarge it 1.5
        // times.
        assertEquals(0xFF4380FF, text.getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals(1.5f, text.getSpans(0, 1, RelativeSizeSpan.class)[0].getSizeChange(), 0f);

        // Over 12 s the first pair changes every 2 s, the third counter every 3 s. Animation frames
        // (the home pager's buttons) must not move Robolectric's clock meanwhile.
        ShadowChoreographer.setPaused(true);
        int pairs = 0, thirds = 0;
        for (int i = 0; i < 12; i++) {
            // Each second is compared with the one before, so 12 s give 12 / 2 = 6 changes of the
            // first counter and 12 / 3 = 4 of the third.
            int pair = number(dialog.countView1), third = number(dialog.countView3);
            advance(1000);
            pairs += pair == number(dialog.countView1) ? 0 : 1;
            thirds += third == number(dialog.countView3) ? 0 : 1;
        }
        assertEquals(6, pairs);
        assertEquals(4, thirds);
        ShadowChoreographer.setPaused(false);

        window.findViewById(R.id.dialog_subscript_try).performClick();
        settle();
        assertTrue(logged("last_click") > 0);
        assertFalse(window.isShowing());
        // With no scripted flow, no notice appears.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A purchase that goes through: the notice first, then the dialog closes.
        BillingStore.setNextFlow(0, Collections.singletonList(signedPurchase("t")));
        window = open().getDialog();
        window.findViewById(R.id.dialog_subscript_try).performClick();
        settle();
        assertNoticeThenCloses(window);
    }

    @Test
    public void countersStopAtTheirFloorsAndWhenClosed() throws Exception {
        SubscriptDialog dialog = open();
        // After 200 s the first counter has grown past its start, while the second and third have
        // reached their floors of 0 and 3.
        advance(200_000);
        assertTrue(number(dialog.countView1) > 4279 + 89);
        assertEquals(0, number(dialog.countView2));
        assertEquals(3, number(dialog.countView3));

        // After close, 10 s more must leave the first counter as it was, so its timer has stopped.
        dialog.close();
        settle();
        int first = number(dialog.countView1);
        advance(10_000);
        assertEquals(first, number(dialog.countView1));
    }
}
