// Stand-in for the Play Billing library: the response code and debug message of a billing call.
package com.android.billingclient.api;

/**
 * A billing answer: b() is the response code (0 ok, 1 user cancelled, 3 billing unavailable,
 * 7 already owned, 8 not owned, -1 not connected), a() the debug message.
 */
public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public String a() {
        return debugMessage;
    }

    public int b() {
        return responseCode;
    }
}
