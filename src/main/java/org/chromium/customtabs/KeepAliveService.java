/*
 * onBind gives every client the same static Binder. The binder carries no calls; holding the
 * binding is what matters.
 */
package org.chromium.customtabs;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound by the browser while a custom tab is shown (the tab's KEEP_ALIVE extra names it), so the
 * app's process is kept alive behind the tab.
 */
public class KeepAliveService extends Service {
    private static final Binder binder = new Binder();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
