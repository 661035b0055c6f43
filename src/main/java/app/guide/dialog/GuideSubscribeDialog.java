/*
 * Full-screen subscription prompt with a close button and a pay button, both routed to this
 * dialog's onClick. Paying starts a purchase of the yearly product from the topmost activity, logs
 * a click event and, on success, a purchase event. After any completion, successful or not, the
 * dialog closes. It closes at once, or, when billing reports restored purchases, only after the
 * user confirms an alert.
 */
package app.guide.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import app.billing.BillingManager2;
import app.concurrent.ResultTask;
import app.common.dialog.BaseDialog;
import app.util.ActivityTracker;
import app.util.BranchTracker;

import com.android.billingclient.api.Purchase;
import com.jalmetix.camera.R;

import java.util.List;

public class GuideSubscribeDialog extends BaseDialog {

    public GuideSubscribeDialog() {
        super(R.layout.dialog_guide_subscribe, 0);
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams window) {
        window.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // Darkens the content behind the window to three quarters of full dimming.
        window.dimAmount = 0.75f;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismiss();

        } else if (v.getId() == R.id.subscript_pay) {

            BranchTracker.logEvent("lead7_click");

            BillingManager2 billingManager = BillingManager2.getInstance();
            billingManager.purchase(ActivityTracker.getInstance().getTopActivity(), "gemini.yearly.com")
                    .addOnCompleteListener(new ResultTask.OnCompleteListener<List<Purchase>>() {
                        @Override
                        public void onComplete(ResultTask<List<Purchase>> resultTask) {
                            if (resultTask.isSuccessful()) {
                                BranchTracker.logEvent("lead7_purchase");
                            }

                            // Runs on every completion; when billing reports restored purchases,
                            // the dialog stays open behind an alert until OK is pressed.
                            if (BillingManager2.getInstance().isRestored()) {
                                // The alert is built on the topmost activity, not on this dialog's
                                // context.
                                AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTracker.getInstance().getTopActivity());
                                builder.setTitle(R.string.wonder_title);
                                builder.setMessage(R.string.wonder_recovered);
                                builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                dismiss();
                            }
                        }
                    });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Both buttons share this dialog as their listener; onClick tells them apart by view id.
        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.subscript_pay).setOnClickListener(this);

        TextView t5 = view.findViewById(R.id.textView5);
        BillingManager2.applyFont(t5);

        return view;
    }
}
