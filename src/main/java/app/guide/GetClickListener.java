/*
 * When the bound view is clicked, this starts a purchase of the configured product from the
 * topmost activity. It then hands the result to PurchaseCallback, which reads back the stored
 * view.
 */
package app.guide;

import android.view.View;

import app.billing.BillingManager2;
import app.common.AppConfig;
import app.util.ActivityTracker;

public class GetClickListener implements View.OnClickListener {

    public final View view;

    public GetClickListener(GuidePagerAdapter adapter, View view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {

        BillingManager2
                .getInstance()
                .purchase(ActivityTracker.getInstance().getTopActivity(), AppConfig.getProductId())
                .addOnCompleteListener(new PurchaseCallback(this));
    }
}
