// Stand-in for Play Billing's timeout of a product details query. Not served here.
package e3;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;

public final class r_2 implements Runnable {

    public final d_2 listener;

    public r_2(a_2 client, int unused, d_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(f_2.k, new ArrayList<>());
    }
}
