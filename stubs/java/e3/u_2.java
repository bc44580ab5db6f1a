// Stand-in for Play Billing's background request of a buy intent: with no store to ask, its answer
// says billing is unavailable. Not served here.
package e3;

import android.os.Bundle;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.b_2;

import java.util.concurrent.Callable;

public final class u_2 implements Callable<Bundle> {

    public final a_2 client;
    public final int apiVersion;
    public final String productId;
    public final String productType;
    public final b_2 params;
    public final Bundle extras;

    public u_2(a_2 client, int apiVersion, String productId, String productType, b_2 params, Bundle extras) {
        this.client = client;
        this.apiVersion = apiVersion;
        this.productId = productId;
        this.productType = productType;
        this.params = params;
        this.extras = extras;
    }

    @Override
    public Bundle call() {
        return a_2.unavailable();
    }
}
