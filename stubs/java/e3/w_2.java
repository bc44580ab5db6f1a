// Stand-in for Play Billing's timeout of a purchases query. Not served here.
package e3;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

import java.util.ArrayList;

public final class w_2 implements Runnable {

    public final e_2 listener;

    public w_2(a_2 client, int unused, e_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(f_2.k, new ArrayList<>());
    }
}
