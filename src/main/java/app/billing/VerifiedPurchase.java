package app.billing;

import com.android.billingclient.api.Purchase;

import org.json.JSONException;

/**
 * A purchase that passed the signature check, copied from the original; its acknowledged state
 * follows setAcknowledged once that is set, else the original data.
 */
public class VerifiedPurchase extends Purchase {
    /**
     * Null means no override, and g() then falls back to the superclass.
     */
    private Boolean acknowledged;

    public VerifiedPurchase(Purchase purchase, Boolean acknowledged) throws JSONException {
        // Built from the original's b() and e(). This can throw JSONException, as declared.
        super(purchase.b(), purchase.e());
        this.acknowledged = acknowledged;
    }

    public void setAcknowledged(Boolean acknowledged) {
        this.acknowledged = acknowledged;
    }

    @Override
    public boolean g() {
        return acknowledged != null ? acknowledged : super.g();
    }
}
