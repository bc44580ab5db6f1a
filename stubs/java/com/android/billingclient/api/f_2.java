// Stand-in for Play Billing's table of fixed BillingResults, under the letters BillingManager knew
// them by (the response codes are Play Billing's public ones). Not served here.
package com.android.billingclient.api;

public final class f_2 {

    private f_2() {
    }

    public static final c_2 b = new c_2(-2, "Acknowledging purchases is not supported.");
    public static final c_2 c = new c_2(3, "Billing service unavailable on device.");
    public static final c_2 d = new c_2(5, "Client is already connecting.");
    public static final c_2 e = new c_2(5, "Invalid product type.");
    public static final c_2 f = new c_2(-2, "Extra params are not supported.");
    public static final c_2 g = new c_2(5, "Invalid purchase token.");
    public static final c_2 h = new c_2(6, "An internal error occurred.");
    public static final c_2 i = new c_2(0, "");
    public static final c_2 j = new c_2(-1, "Service connection is disconnected.");
    public static final c_2 k = new c_2(-3, "Timeout communicating with service.");
    public static final c_2 l = new c_2(-2, "Subscriptions are not supported.");
    public static final c_2 m = new c_2(-2, "Multi-item purchases are not supported.");
    public static final c_2 n = new c_2(-2, "Offer id tokens are not supported.");
    public static final c_2 o = new c_2(-2, "Product details are not supported.");
}
