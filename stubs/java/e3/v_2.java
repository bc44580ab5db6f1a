// Stand-in for Play Billing's background request of a buy intent in the old form: with no store
// to ask, its answer says billing is unavailable. Not served here.
package e3;

import android.os.Bundle;

import com.android.billingclient.api.a_2;

import java.util.concurrent.Callable;

public final class v_2 implements Callable<Bundle> {

    public final a_2 client;
    public final String productId;
    public final String productType;

    public v_2(a_2 client, String productId, String productType) {
        this.client = client;
        this.productId = productId;
        this.productType = productType;
    }

    @Override
    public Bundle call() {
        return a_2.unavailable();
    }
}
