// Stand-in for the Play Billing library: a product the store lists.
package com.android.billingclient.api;

/**
 * A listed product: d() its sku, getPrice() its price text; its type is "subs" or "inapp".
 */
public class SkuDetails {
    private final String sku;
    final String type;
    private final String price;

    public SkuDetails(String sku, String type, String price) {
        this.sku = sku;
        this.type = type;
        this.price = price;
    }

    public String d() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
