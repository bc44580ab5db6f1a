// Stand-in for Play Billing's connection to the store's billing service. This stand-in speaks no
// store protocol, so a bound service still leaves billing unavailable. Not served here.
package e3;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.android.billingclient.api.a_2;
import com.android.billingclient.api.f_2;

public final class j_2 implements ServiceConnection {

    public final a_2 client;
    public final c_2 listener;

    public j_2(a_2 client, c_2 listener) {
        this.client = client;
        this.listener = listener;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        client.p = 0;
        listener.c(f_2.c);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        client.p = 0;
    }
}
