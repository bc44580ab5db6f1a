// Stand-in for Play Billing's background acknowledgement of a purchase: with no store to tell, it
// answers billing unavailable. Not served here.
package e3;

import com.android.billingclient.api.f_2;

import java.util.concurrent.Callable;

public final class s_2 implements Callable<Object> {

    public final com.android.billingclient.api.a_2 client;
    public final a_2 params;
    public final b_2 listener;

    public s_2(int unused, com.android.billingclient.api.a_2 client, a_2 params, b_2 listener) {
        this.client = client;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public Object call() {
        listener.a(f_2.c);
        return null;
    }
}
