package app.billing;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.jalmetix.camera.JalmeTixApplication;
import com.jalmetix.camera.R;

import app.concurrent.ResultTask;

import java.io.IOException;
import java.util.List;

/**
 * The billing facade the screens call: purchases through BillingManager, and the subscription
 * state from its cached, verified purchases.
 */
public class BillingManager2 {
    /** Play's "item already owned" response code. */
    public static final int ITEM_ALREADY_OWNED = 7;

    /**
     * Created lazily by getInstance under its class lock. Assigning this public field directly
     * skips that lock.
     */
    public static BillingManager2 instance;
    /**
     * Loaded on the first applyFont call and shared by every view after that.
     */
    private static Typeface font;

    public final BillingManager manager;
    /**
     * Set again by every completed purchase flow. It stays false until the first one ends.
     */
    public boolean restored;

    public BillingManager2(BillingManager manager) {
        this.manager = manager;
        // Purchases start loading as soon as the facade exists, so isSubscribed has a cache to
        // read early.
        manager.getPurchases(false);
    }

    /** The first call creates the BillingManager with the app's public key and loads purchases. */
    public static synchronized BillingManager2 getInstance() {
        if (instance == null) {
            JalmeTixApplication app = JalmeTixApplication.getInstance();
            try {
                instance = new BillingManager2(BillingManager.getInstance(app, app.getString(R.string.billing_public_key)));
            } catch (IOException e) {
                // Billing cannot work with an unreadable key, so the checked IOException becomes
                // an unchecked failure on first use.
                throw new IllegalStateException("billing_public_key is not a valid RSA public key", e);
            }
        }
        return instance;
    }

    /**
     * Starts the purchase flow of sku. When it ends, isRestored() tells whether the product was
     * already owned, and a success or a restore reloads the purchases.
     */
    public ResultTask<List<Purchase>> purchase(Activity activity, String sku) {
        return manager.purchase(activity, sku, sku, null, null)
                .addOnCompleteListener(new ResultTask.OnCompleteListener<List<Purchase>>() {
                    @Override
                    public void onComplete(ResultTask<List<Purchase>> task) {
                        // This is recomputed on every completion, so a later cancel or a different
                        // error clears an earlier restore.
                        restored = task.isFailed() && task.getError() instanceof BillingException
                                && ((BillingException) task.getError()).getCode() == ITEM_ALREADY_OWNED;
                        if (task.isSuccessful() || restored) {
                            // Reloads after a success or an already-owned item, so that the cache
                            // isSubscribed reads can include it.
                            manager.getPurchases(true);
                        }
                    }
                });
    }

    /** Whether a verified purchase is cached. */
    public boolean isSubscribed() {
        return manager.hasPurchases();
    }

    /** Whether the last purchase flow found the product already owned. */
    public boolean isRestored() {
        return restored;
    }

    /** Sets the plurText.ttf asset font on the view. */
    public static void applyFont(TextView view) {
        if (font == null) {
            font = Typeface.createFromAsset(view.getContext().getAssets(), "plurText.ttf");
        }
        view.setTypeface(font);
    }
}
