/*
 * Full-screen subscription offer dialog. Its try button starts a yearly purchase through the
 * billing manager, and its close button dismisses it. onCreateView wires both buttons and binds
 * the price text. It then starts an endless pulse on a stroke view and two self-rescheduling tasks
 * that rewrite three styled count lines every two or three seconds. Each loop checks isAdded on
 * every step and stops once the dialog is detached. When a purchase attempt finishes, the dialog
 * shows an alert if the user is subscribed and closes when OK is pressed; otherwise it closes at
 * once.
 */
package app.guide.dialog;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.concurrent.ResultTask;
import app.concurrent.Scheduler;
import app.common.dialog.BaseDialog;
import app.util.ActivityTracker;
import app.util.BranchTracker;
import app.util.PriceTextHelper;
import app.billing.BillingManager2;

import com.android.billingclient.api.Purchase;
import com.jalmetix.camera.R;
import com.jalmetix.camera.JalmeTixApplication;

import java.util.List;

public class SubscriptDialog extends BaseDialog {
    public View strokeView;
    public TextView countView1;
    public TextView countView2;
    public TextView countView3;

    /**
     * Starting values for the counters. The first rises, the second falls to a floor of 0, and the
     * third falls to a floor of 3.
     */
    public int firstCounter = 4279;
    public int secondCounter = 89;
    public int thirdCounter = 42;
    public String firstLabel = JalmeTixApplication.getInstance().getString(R.string.dialog_subscript_06);
    public String secondLabel = JalmeTixApplication.getInstance().getString(R.string.dialog_subscript_07);
    public String thirdLabel = JalmeTixApplication.getInstance().getString(R.string.dialog_subscript_08);

    /**
     * Set only when the purchase task reports success.
     */
    public boolean purchased;

    public SubscriptDialog() {
        super(R.layout.dialog_subscript, 0);
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams params) {
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Dims the screen behind the full-screen dialog to 70%.
        params.dimAmount = 0.7f;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.dialog_subscript_try) {
            BranchTracker.logEvent("last_click");
            // The purchase runs against the activity currently on top, and its result arrives in
            // the listener below.
            BillingManager2.getInstance().purchase(ActivityTracker.getInstance().getTopActivity(), "gemini.yearly.com").addOnCompleteListener(new ResultTask.OnCompleteListener<List<Purchase>>() {
                @Override
                public void onComplete(ResultTask<List<Purchase>> task) {
                    // Each outcome that reaches here is logged under a separate event name: the
                    // click above, and a successful purchase here.
                    if (task.isSuccessful()) {
                        purchased = true;
                        BranchTracker.logEvent("last_purchase");
                    }
                    // Subscription is checked whatever the task result was. A user who is already
                    // subscribed still sees the alert after a failed or cancelled purchase.
                    if (BillingManager2.getInstance().isSubscribed()) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTracker.getInstance().getTopActivity());
                        builder.setTitle(R.string.wonder_title);
                        builder.setMessage(R.string.wonder_recovered);
                        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                close();
                            }
                        });
                        builder.show();
                    } else {
                        close();
                    }
                }
            });
        } else if (v.getId() == R.id.dialog_subscript_close) {
            close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Both buttons send clicks to onClick, which branches on the view id.
        view.findViewById(R.id.dialog_subscript_try).setOnClickListener(this);
        view.findViewById(R.id.dialog_subscript_close).setOnClickListener(this);

        PriceTextHelper.bindPriceText(view.findViewById(R.id.textView12));
        strokeView = view.findViewById(R.id.subscript_pay_stroke);
        countView1 = view.findViewById(R.id.textView3);
        countView2 = view.findViewById(R.id.textView4);
        countView3 = view.findViewById(R.id.textView5);

        // Both loops read the view fields, so they start only after every view has been looked up.
        startPulse();
        startCounters();

        return view;
    }

    public final void startPulse() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // Runs 0 to 1 over one second and restarts, with no end count.
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(1000L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator repeats forever, and this is its only stop, taken on the first
                // frame after the dialog is closed.
                if (!isAdded()) {
                    animation.cancel();
                    return;
                }
                float progress = (Float) animation.getAnimatedValue();
                // Alpha falls from 1.2 at progress 0, to 0.7 at 0.5, to 0.2 at 1.
                strokeView.setAlpha(1 - (progress - 0.2f));
                // The progress is scaled down to 0..0.3. At the end of a cycle, X scale reaches 1
                // + 0.12 × 0.3 = 1.036 and Y scale reaches 1.3.
                progress *= 0.3;
                strokeView.setScaleX(1 + 0.12f * progress);
                strokeView.setScaleY(1 + progress);
            }
        });
        animator.start();
    }

    /**
     * Colours and enlarges by 1.5× the characters from start up to, but not including, end. Here
     * that range is always the leading number.
     */
    public final SpannableString createSpan(CharSequence s, int color, int start, int end) {
        SpannableString content = new SpannableString(s);
        content.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        content.setSpan(new RelativeSizeSpan(1.5f), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return content;
    }

    public final void startCounters() {
        Runnable firstCountersTask = new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                // The trailing space counts in the span length. For example, 4279 gives "4279 "
                // with the span covering 0 to 5.
                String count = firstCounter + " ";
                SpannableString content = createSpan(count + firstLabel, 0xFF34BD79, 0, count.length());
                countView1.setText(content);


                count = secondCounter + " ";
                content = createSpan(count + secondLabel, 0xFFFFAB43, 0, count.length());
                countView2.setText(content);

                // Math.random() × 4 + 1 falls in [1, 5), so the cast gives 1 to 4. The same delta
                // moves both counters, so their sum stays fixed until the second one hits 0.
                int delta = (int)(1 + Math.random() * 4);
                firstCounter += delta;
                secondCounter -= delta;
                if (secondCounter <= 0) {
                    secondCounter = 0;
                }

                // Reschedules itself every 2 s. The isAdded check above is the only thing that
                // ends the loop.
                Scheduler.getInstance().postDelayed(this, 2000L);
            }
        };

        Runnable thirdCounterTask = new Runnable() {
            @Override
            public void run() {
                if (!isAdded()) {
                    return;
                }
                String count = thirdCounter + " ";
                SpannableString content = createSpan(count + thirdLabel, 0xFF4380FF, 0, count.length());
                countView3.setText(content);

                // The compound assignment subtracts in double and truncates back to int. For
                // example, 42 − 2.7 = 39.3 becomes 39, so each step drops 1 to 4, or 0 only when
                // the random value is exactly 0.
                thirdCounter -= (Math.random() * 4);
                if (thirdCounter <= 3) {
                    thirdCounter = 3;
                }

                Scheduler.getInstance().postDelayed(this, 3000L);
            }
        };

        // The first run of each loop is posted immediately, and each run then schedules its own
        // next one.
        Scheduler.getInstance().post(firstCountersTask);
        Scheduler.getInstance().post(thirdCounterTask);
    }
}
