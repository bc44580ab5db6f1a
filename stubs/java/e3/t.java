// Stand-in for Play Billing's timeout of a purchase acknowledgement. Not served here.
package e3;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

public final class t implements Runnable {

    public final b_2 listener;

    public t(a_2 client, int unused, b_2 listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.a(f_2.k);
    }
}
