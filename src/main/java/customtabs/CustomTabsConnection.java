/*
 * Passed when binding the custom tabs service. It stores the client in the shared holder on
 * connect and clears it on disconnect, so code reading holder.client sees null once the service
 * goes away.
 */
package customtabs;

import android.content.ComponentName;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsServiceConnection;

/**
 * Keeps the client of the bound custom tabs service in the holder while the service is connected.
 */
public final class CustomTabsConnection extends CustomTabsServiceConnection {
    public final CustomTabsHolder holder;

    public CustomTabsConnection(CustomTabsHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCustomTabsServiceConnected(ComponentName name, CustomTabsClient client) {
        holder.client = client;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        holder.client = null;
    }
}
