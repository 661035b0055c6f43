// Stand-in for the Play Billing library: a purchase read from its signed JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * A purchase: the signed JSON (orderId, productId, purchaseToken, purchaseState, acknowledged)
 * and its base64 signature.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    public Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    /** Order id. */
    public String a() {
        return json.optString("orderId");
    }

    /** The signed data. */
    public String b() {
        return originalJson;
    }

    /** Purchase state: 1 purchased, 2 pending. */
    public int c() {
        // Gives the JSON purchaseState raw, 0 if absent; Play Billing gives 2 for a stored 4, else
        // 1.
        return json.optInt("purchaseState");
    }

    /** Purchase token. */
    public String d() {
        return json.optString("purchaseToken");
    }

    /** Signature of the signed data. */
    public String e() {
        return signature;
    }

    /** Sku. */
    public String f() {
        return json.optString("productId");
    }

    /** Whether the purchase is acknowledged. */
    public boolean g() {
        return json.optBoolean("acknowledged");
    }

    /**
     * Answer of a purchases query: a() the result, b() the purchases, c() the response code.
     */
    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchases;

        public PurchasesResult(BillingResult billingResult, List<Purchase> purchases) {
            this.billingResult = billingResult;
            this.purchases = purchases;
        }

        public BillingResult a() {
            return billingResult;
        }

        public List<Purchase> b() {
            return purchases;
        }

        public int c() {
            return billingResult.b();
        }
    }
}
