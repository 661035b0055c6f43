package app.util;

import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import app.billing.BillingManager2;
import app.common.AppConfig;
import app.concurrent.ResultTask;

/**
 * Fills the yearly product's price into a text that holds one %s.
 */
public class PriceTextHelper {

    /**
     * Shows the view's text with "…" in place of %s at once, and the price there once the product
     * details are known, unless the view's text has changed meanwhile. A text without %s is left.
     */
    public static void bindPriceText(final TextView view) {
        // The template is read from the view itself, so this should run before anything else
        // changes the text.
        final String template = view.getText().toString();
        if (!template.contains("%s")) {
            return;
        }
        final String waiting = template.replace("%s", "…");
        view.setText(waiting);
        BillingManager2.getInstance().manager.getSkuDetails(AppConfig.getProductId())
                .addOnCompleteListener(new ResultTask.OnCompleteListener<SkuDetails>() {
                    @Override
                    public void onComplete(ResultTask<SkuDetails> task) {
                        SkuDetails details = task.getResult();
                        // A failed or empty lookup leaves the "…" text in place. A text changed
                        // meanwhile is never overwritten.
                        if (details != null && waiting.equals(view.getText().toString())) {
                            view.setText(template.replace("%s", details.getPrice()));
                        }
                    }
                });
    }
}
