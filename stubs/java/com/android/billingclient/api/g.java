/*
 * Stand-in for the Play billing library's result type (named "g" as the callers import it): the
 * response code of one billing call (0 = OK) and its debug message.
 */
package com.android.billingclient.api;

public class g {

    private final int responseCode;
    private final String debugMessage;

    public g(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The response code; 0 is OK. */
    public int a() {
        return responseCode;
    }

    @Override
    public String toString() {
        return "BillingResult{code=" + responseCode + ", " + debugMessage + "}";
    }
}
