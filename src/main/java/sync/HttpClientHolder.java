/*
 * Holds a single OkHttpClient, created when the class loads, which SyncManager reuses for its
 * requests.
 */
package sync;

import okhttp3.OkHttpClient;

public final class HttpClientHolder {

    public static final OkHttpClient client = new OkHttpClient();
}
