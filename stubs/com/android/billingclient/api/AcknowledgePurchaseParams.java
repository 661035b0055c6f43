// Stand-in for the Play Billing library: which purchase to acknowledge.
package com.android.billingclient.api;

/** A purchase token to acknowledge, with a developer payload; built with c(). */
public class AcknowledgePurchaseParams {
    final String purchaseToken;
    final String developerPayload;

    AcknowledgePurchaseParams(String purchaseToken, String developerPayload) {
        this.purchaseToken = purchaseToken;
        this.developerPayload = developerPayload;
    }

    public static Builder c() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;
        private String developerPayload;

        /** Purchase token. */
        public Builder c(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Developer payload. */
        public Builder b(String developerPayload) {
            this.developerPayload = developerPayload;
            return this;
        }

        /**
         * An unset token stays null here; Play Billing throws instead.
         */
        public AcknowledgePurchaseParams a() {
            return new AcknowledgePurchaseParams(purchaseToken, developerPayload);
        }
    }
}
