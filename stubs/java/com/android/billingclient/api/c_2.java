// Stand-in for Play Billing's BillingResult (a: response code, b: debug message). Not served here.
package com.android.billingclient.api;

public final class c_2 {

    public int a;
    public String b;

    public c_2() {
    }

    public c_2(int responseCode, String debugMessage) {
        this.a = responseCode;
        this.b = debugMessage;
    }

    @Override
    public String toString() {
        return "Response Code: " + a + ", Debug Message: " + b;
    }
}
