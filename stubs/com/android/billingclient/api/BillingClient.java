// Stand-in for the Play Billing library: a client of the in-memory BillingStore.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * Talks to BillingStore. Asynchronous answers are posted on the main looper, never given inside
 * the call; a client that is not connected answers -1 (service disconnected).
 */
public class BillingClient {
    private final PurchasesUpdatedListener purchasesListener;
    private BillingClientStateListener stateListener;
    private volatile boolean ready;

    BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    /**
     * The context is ignored here; the library's client needs it to bind to Google Play.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Whether the client is connected. */
    public boolean c() {
        return ready;
    }

    /** Connects; the store's "setup" code decides whether it succeeds. */
    public void startConnection(final BillingClientStateListener listener) {
        stateListener = listener;
        BillingStore.post(new Runnable() {
            @Override
            public void run() {
                int code = BillingStore.response("setup");
                ready = code == 0;
                if (ready) {
                    BillingStore.connected(BillingClient.this);
                }
                listener.onBillingSetupFinished(new BillingResult(code, ready ? "" : "Billing setup failed"));
            }
        });
    }

    void disconnected() {
        ready = false;
        final BillingClientStateListener listener = stateListener;
        BillingStore.post(new Runnable() {
            @Override
            public void run() {
                listener.onBillingServiceDisconnected();
            }
        });
    }

    /** Whether a feature (e.g. "subscriptions") is supported. */
    public BillingResult b(String feature) {
        return ready ? new BillingResult(BillingStore.response(feature), "") : notConnected();
    }

    /** The owned purchases of a type ("subs" or "inapp"), answered in the call. */
    public Purchase.PurchasesResult f(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(notConnected(), null);
        }
        int code = BillingStore.response(skuType);
        if (code != 0) {
            return new Purchase.PurchasesResult(new BillingResult(code, "Query failed"), null);
        }
        return new Purchase.PurchasesResult(new BillingResult(0, ""), new ArrayList<>(BillingStore.owned(skuType)));
    }

    /** Answers the listed products among the asked skus of the asked type. */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final boolean connected = ready;
        BillingStore.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    listener.onSkuDetailsResponse(new BillingResult(0, ""), BillingStore.find(params));
                } else {
                    listener.onSkuDetailsResponse(notConnected(), null);
                }
            }
        });
    }

    /** Answers 0 for an owned purchase's token, 8 (not owned) otherwise. */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final boolean connected = ready;
        BillingStore.post(new Runnable() {
            @Override
            public void run() {
                if (!connected) {
                    listener.onAcknowledgePurchaseResponse(notConnected());
                } else if (BillingStore.isOwned(params.purchaseToken)) {
                    listener.onAcknowledgePurchaseResponse(new BillingResult(0, ""));
                } else {
                    listener.onAcknowledgePurchaseResponse(new BillingResult(8, "Item not owned"));
                }
            }
        });
    }

    /** Starts a flow (code 0); its outcome reaches the PurchasesUpdatedListener later. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return notConnected();
        }
        BillingStore.endFlow(params, purchasesListener);
        return new BillingResult(0, "");
    }

    private static BillingResult notConnected() {
        return new BillingResult(-1, "Service not connected");
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchases;

        /** Enables pending purchases, which the client requires. */
        public Builder b() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient a() {
            if (listener == null || !pendingPurchases) {
                throw new IllegalArgumentException("A purchases listener and pending purchases are required");
            }
            return new BillingClient(listener);
        }
    }
}
