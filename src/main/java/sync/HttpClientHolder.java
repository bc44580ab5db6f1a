package sync;

import nc.w_2;

public final class HttpClientHolder {

    /**
     * SyncManager.startSync sends every request through this one shared instance.
     */
    public static final w_2 client = new w_2();
}
