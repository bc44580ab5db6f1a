/*
 * Plain mutable holder shared by the activity and its connection; all three fields are null before
 * the first bind.
 */
package customtabs;

import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsSession;

/**
 * The custom tabs state of MainActivity: the bound client, the session made on it and the
 * connection that bound it. onStart binds, onStop unbinds and clears all three.
 */
public final class CustomTabsHolder {
    public CustomTabsClient client;
    public CustomTabsSession session;
    public CustomTabsConnection connection;
}
