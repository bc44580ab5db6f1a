// Stand-in for Play Billing's Purchase (c: its JSON). Only a test's own code creates one. Not
// served here.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {

    public final JSONObject c;

    public Purchase(String originalJson, String signature) throws JSONException {
        // Drops the signature, which Play Billing's Purchase keeps.
        this.c = new JSONObject(originalJson);
    }
}
