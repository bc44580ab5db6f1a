// Stand-in for Play Billing's background query of product details: with no store to ask, it
// answers billing unavailable and no products. Not served here.
package e3;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.e_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class q_2 implements Callable<Object> {

    public final a_2 client;
    public final e_2 params;
    public final d_2 listener;

    public q_2(a_2 client, e_2 params, d_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Object call() {
        listener.a(f_2.c, new ArrayList<>());
        return null;
    }
}
