// Stand-in for Play Billing's background query of the user's purchases: with no store to ask, it
// answers billing unavailable and no purchases. Not served here.
package e3;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class z_2 implements Callable<Object> {

    public final a_2 client;
    public final String productType;
    public final e_2 listener;

    public z_2(a_2 client, String productType, e_2 listener) {
        this.client = client;
        this.productType = productType;
        this.listener = listener;
    }

    @Override
    public Object call() {
        listener.a(f_2.c, new ArrayList<>());
        return null;
    }
}
