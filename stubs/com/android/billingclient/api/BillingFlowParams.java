// Stand-in for the Play Billing library: what a billing flow buys.
package com.android.billingclient.api;

/** The product of a billing flow, with the account id and its signature; built with j(). */
public class BillingFlowParams {
    final SkuDetails skuDetails;
    final String accountId;
    final String accountSignature;

    BillingFlowParams(SkuDetails skuDetails, String accountId, String accountSignature) {
        this.skuDetails = skuDetails;
        this.accountId = accountId;
        this.accountSignature = accountSignature;
    }

    public static Builder j() {
        return new Builder();
    }

    public static class Builder {
        private SkuDetails skuDetails;
        private String accountId;
        private String accountSignature;

        public Builder setSkuDetails(SkuDetails skuDetails) {
            this.skuDetails = skuDetails;
            return this;
        }

        /** Account id. */
        public Builder b(String accountId) {
            this.accountId = accountId;
            return this;
        }

        /** Signature of the account id. */
        public Builder c(String accountSignature) {
            this.accountSignature = accountSignature;
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(skuDetails, accountId, accountSignature);
        }
    }
}
