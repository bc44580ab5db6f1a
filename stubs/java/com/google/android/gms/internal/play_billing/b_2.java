// Stand-in for Play Billing's internal empty immutable list (t). Not served here.
package com.google.android.gms.internal.play_billing;

import com.android.billingclient.api.Purchase;

import java.util.Collections;
import java.util.List;

public final class b_2 {

    private b_2() {
    }

    public static final List<Purchase> t = Collections.emptyList();
}
