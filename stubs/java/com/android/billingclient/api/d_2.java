// Stand-in for Play Billing's ProductDetails (b: its JSON, c: product id, d: product type, f: SKU
// details token, g: serialized doc id, a(): the one-time purchase offer with its offer token a).
// Not served here.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class d_2 {

    public final JSONObject b;
    public final String c;
    public final String d;
    public final String f;
    public final String g;
    private final a_2 offer;

    public d_2(String json) throws JSONException {
        this.b = new JSONObject(json);
        // A missing id gives an empty string here; Play Billing's ProductDetails throws on an
        // empty product id or type.
        this.c = b.optString("productId");
        this.d = b.optString("type");
        this.f = b.optString("skuDetailsToken");
        this.g = b.optString("serializedDocid");
        JSONObject offerJson = b.optJSONObject("oneTimePurchaseOfferDetails");
        this.offer = offerJson != null ? new a_2(offerJson) : null;
    }

    public a_2 a() {
        return offer;
    }

    public static final class a_2 {

        public final String a;

        public a_2(JSONObject json) {
            this.a = json.optString("offerIdToken");
        }
    }
}
