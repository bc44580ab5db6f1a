/*
 * Wraps a queued request's callback: after forwarding a fetch result, it frees that request's slot
 * in FaviconQueue and drains the queue to start waiting requests.
 */
package favicon;

import android.graphics.Bitmap;

public final class FetchCallback implements FaviconCallback {

    public final FaviconQueue manager;
    public final FaviconQueue.Request request;

    public FetchCallback(FaviconQueue manager, FaviconQueue.Request request) {
        this.manager = manager;
        this.request = request;
    }

    @Override
    public void onFailure(Throwable error) {
        request.callback.onFailure(error);

        // The caller's callback runs before the slot is released, so the next request starts only
        // after it returns.
        synchronized (manager) {
            manager.activeCount--;
        }
        FaviconQueue.drainQueue(manager);
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        request.callback.onSuccess(bitmap);

        synchronized (manager) {
            manager.activeCount--;
        }
        FaviconQueue.drainQueue(manager);
    }
}
