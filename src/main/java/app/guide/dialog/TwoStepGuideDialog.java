/*
 * Full-screen two-step offer. The first tap on the first option only switches the dialog into its
 * second state, and a tap on the second option then starts the yearly-product purchase.
 * selectedStep holds that state, and updateStep redraws the options, check mark and price text to
 * match it. The close button appears after three seconds. Purchase completion dismisses the
 * dialog, after an alert when billing reports restored purchases.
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

public class TwoStepGuideDialog extends BaseDialog {

    public ButtonGLayout firstOption;
    public ButtonGLayout secondOption;
    /**
     * 0 until the first option is tapped, then 1; onCreateView resets it to 0.
     */
    public int selectedStep;
    public ImageView checkIcon;
    public TextView priceText;

    public TwoStepGuideDialog() {
        super(R.layout.dialog_two_step_guide, 0);
    }

    /**
     * Static helper used by the click listener; it forwards to updateStep.
     */
    public static void selectStep(TwoStepGuideDialog dialog, int step) {
        dialog.updateStep(step);
    }

    @Override
    public void configureWindow(WindowManager.LayoutParams window) {
        window.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        firstOption = view.findViewById(R.id.buttonGLayout2);
        secondOption = view.findViewById(R.id.buttonGLayout3);
        checkIcon = view.findViewById(R.id.checked);
        priceText = view.findViewById(R.id.textView10);

        BranchTracker.logEvent("twosteps_view");

        ImageView close = view.findViewById(R.id.close);
        close.setVisibility(View.GONE);
        close.postDelayed(new Runnable() {
            @Override
            public void run() {
                close.setVisibility(View.VISIBLE);
            }
        }, 3 * 1000);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        firstOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored once step 1 is reached, so twosteps1_click is logged only for the change
                // from 0 to 1.
                if (selectedStep >= 1) {
                    return;
                }

                BranchTracker.logEvent("twosteps1_click");
                selectStep(TwoStepGuideDialog.this, 1);
            }
        });

        secondOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second option does nothing until the first has been chosen; from step 1 on,
                // every tap starts a new purchase.
                if (selectedStep == 0) {
                    return;
                }

                BranchTracker.logEvent("twosteps2_trial_click");

                BillingManager2 billingManager = BillingManager2.getInstance();
                billingManager.purchase(ActivityTracker.getInstance().getTopActivity(), "gemini.yearly.com")
                        .addOnCompleteListener(new ResultTask.OnCompleteListener<List<Purchase>>() {
                            @Override
                            public void onComplete(ResultTask<List<Purchase>> resultTask) {
                                if (resultTask.isSuccessful()) {
                                    BranchTracker.logEvent("twosteps2_purchase");
                                }

                                // Dismissal follows every completion, whether or not the purchase
                                // succeeded.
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

        // Must run after the four views are looked up above, because updateStep writes to each of
        // them; it also puts the dialog in step 0.
        updateStep(0);
        return view;
    }

    public final void updateStep(int step) {
        selectedStep = step;
        // Worked case: step 0 gives the first option alpha 1.0, the second 0.4, no check mark and
        // the subscript_28 price. Step 1 gives 0.4 and 1.0, a visible check mark and subscript_32.
        firstOption.setAlpha(step == 0 ? 1.0f : 0.4f);
        secondOption.setAlpha(step == 1 ? 1.0f : 0.4f);
        checkIcon.setVisibility(step == 1 ? View.VISIBLE : View.GONE);
        priceText.setText(step == 0 ? R.string.subscript_28 : R.string.subscript_32);
        // The font is applied again on every step change, after the text is set.
        BillingManager2.applyFont(priceText);
    }

}
