/*
 * Full-screen redeem offer with two buttons that each start the same yearly-product purchase and
 * differ only in the analytics event names they log. The close button is hidden for the first
 * three seconds, then shown by a delayed post on the button itself. Each purchase completion logs
 * a purchase event on success and then dismisses the dialog. When billing reports restored
 * purchases, a confirmation alert is shown first.
 */
package app.guide.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.billing.BillingManager2;
import app.concurrent.ResultTask;
import app.common.dialog.BaseDialog;
import app.util.ActivityTracker;
import app.util.BranchTracker;

import com.android.billingclient.api.Purchase;
import com.jalmetix.camera.R;
import com.jalmetix.camera.widget.ButtonGLayout;

import java.util.List;

public class RedeemDialog extends BaseDialog {

    public RedeemDialog() {
        super(R.layout.dialog_my_redeem_subscribe, 0);
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams window) {
        window.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        TextView t7 = view.findViewById(R.id.textView7);
        BillingManager2.applyFont(t7);

        ImageView close = view.findViewById(R.id.close);
        // Hidden at creation and shown 3 * 1000 = 3000 ms later; the Runnable is posted through
        // the view, so it runs on the UI thread.
        close.setVisibility(View.GONE);

        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(View.VISIBLE);
            }
        }, 3 * 1000);

        // Closing only dismisses; no event is logged for it.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Logged each time onCreateView runs, so recreating the view logs it again.
        BranchTracker.logEvent("redeem_view");
        ButtonGLayout button1 = view.findViewById(R.id.buttonGLayout);
        // Only the first button gets the stroke style; the second keeps its default look.
        button1.setStroke(true);

        ButtonGLayout button2 = view.findViewById(R.id.buttonGLayout2);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BranchTracker.logEvent("redeem_button1_click");
                // The purchase flow is launched from the topmost tracked activity, not from this
                // dialog.
                BillingManager2.getInstance().purchase(ActivityTracker.getInstance().getTopActivity(), "gemini.yearly.com")
                        .addOnCompleteListener(new ResultTask.OnCompleteListener<List<Purchase>>() {
                            @Override
                            public void onComplete(ResultTask<List<Purchase>> resultTask) {
                                // The purchase event is logged only for a successful result, while
                                // the click event above is logged before the result is known.
                                if (resultTask.isSuccessful()) {
                                    BranchTracker.logEvent("redeem_button1_purchase");
                                }

                                // Dismissal happens on every completion: with restored purchases
                                // only after the alert's OK, otherwise at once.
                                if (BillingManager2.getInstance().isRestored()) {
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
        });

        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BranchTracker.logEvent("redeem_button2_click");
                // Same flow as the first button; only the logged event names differ.
                BillingManager2.getInstance().purchase(ActivityTracker.getInstance().getTopActivity(), "gemini.yearly.com")
                        .addOnCompleteListener(new ResultTask.OnCompleteListener<List<Purchase>>() {
                            @Override
                            public void onComplete(ResultTask<List<Purchase>> resultTask) {
                                if (resultTask.isSuccessful()) {
                                    BranchTracker.logEvent("redeem_button2_purchase");
                                }

                                if (BillingManager2.getInstance().isRestored()) {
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
        });

        return view;
    }
}
