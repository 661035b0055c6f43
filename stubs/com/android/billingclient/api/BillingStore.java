// Stand-in for the Play Billing library: the in-memory store behind BillingClient, with its test hooks.
package com.android.billingclient.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the app's yearly subscription and answers unpaid: no purchases, and a billing flow ends
 * cancelled (code 1). Only a test's own call changes that, through the static hooks below.
 */
public final class BillingStore {
    private static final List<SkuDetails> skus = new ArrayList<>();
    private static final Map<String, List<Purchase>> purchases = new HashMap<>();
    private static final Map<String, Integer> responses = new HashMap<>();
    private static final List<BillingClient> clients = new ArrayList<>();
    private static int flowCode;
    private static List<Purchase> flowPurchases;

    static {
        reset();
    }

    private BillingStore() {
    }

    /** Test hook: back to the start: the yearly product listed, nothing owned, every answer 0. */
    public static synchronized void reset() {
        skus.clear();
        // The list is fixed here and changed only by the hooks; Play Billing gets the app's
        // products from Google Play.
        skus.add(new SkuDetails("gemini.yearly.com", "subs", "$29.99"));
        purchases.clear();
        responses.clear();
        clients.clear();
        flowCode = 1;
        flowPurchases = null;
    }

    /** Test hook: lists one more product. */
    public static synchronized void addSkuDetails(SkuDetails details) {
        skus.add(details);
    }

    /** Test hook: the user owns this purchase of the given type ("subs" or "inapp"). */
    public static synchronized void addPurchase(String type, Purchase purchase) {
        owned(type).add(purchase);
    }

    /**
     * Test hook: the code answered for "setup" (connecting), for a purchases query of a type
     * ("subs", "inapp") or for a feature ("subscriptions"). Unset ones answer 0.
     */
    public static synchronized void setResponse(String what, int code) {
        responses.put(what, code);
    }

    /**
     * Test hook: the next billing flow reports this code and these purchases; with code 0 they
     * are owned from then on. Later flows end cancelled again.
     */
    public static synchronized void setNextFlow(int code, List<Purchase> purchases) {
        flowCode = code;
        flowPurchases = purchases;
    }

    /** Test hook: every connected client loses its connection and hears of it. */
    public static synchronized void disconnect() {
        for (BillingClient client : clients) {
            client.disconnected();
        }
        clients.clear();
    }

    static synchronized int response(String what) {
        Integer code = responses.get(what);
        return code == null ? 0 : code;
    }

    static synchronized void connected(BillingClient client) {
        clients.add(client);
    }

    static synchronized List<Purchase> owned(String type) {
        List<Purchase> list = purchases.get(type);
        if (list == null) {
            list = new ArrayList<>();
            purchases.put(type, list);
        }
        return list;
    }

    static synchronized List<SkuDetails> find(SkuDetailsParams params) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : skus) {
            if (details.type.equals(params.type) && params.skus.contains(details.d())) {
                found.add(details);
            }
        }
        return found;
    }

    static synchronized boolean isOwned(String purchaseToken) {
        for (List<Purchase> list : purchases.values()) {
            for (Purchase purchase : list) {
                if (purchase.d().equals(purchaseToken)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Ends a started flow: reports its code and purchases to the listener on the main looper; the
     * next flow ends cancelled again.
     */
    static synchronized void endFlow(BillingFlowParams params, final PurchasesUpdatedListener listener) {
        // No purchase screen appears; the outcome is whatever the hook set, unlike Play Billing,
        // where the user decides.
        final int code = flowCode;
        final List<Purchase> reported = flowPurchases;
        if (code == 0 && reported != null) {
            owned(params.skuDetails.type).addAll(reported);
        }
        flowCode = 1;
        flowPurchases = null;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchasesUpdated(new BillingResult(code, code == 1 ? "User canceled" : ""), reported);
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
