/*
 * Limits how many favicon loads run at once. A lookup is answered from FaviconCache memory, then
 * from disk, and only when both miss is it queued for a network fetch. drainQueue starts queued
 * requests while fewer than 10 are active, running each FaviconFetcher synchronously on the
 * draining thread. FetchCallback frees the slot when a fetch ends and drains again, so pending and
 * activeCount are shared across threads and change only under the queue's monitor.
 */
package favicon;

import android.graphics.Bitmap;

import java.util.LinkedList;

import app.billing.Logger;

public final class FaviconQueue {

    public final static String TAG = Logger.tagOf(FaviconQueue.class);

    public final static FaviconQueue instance = new FaviconQueue();

    /**
     * Requests waiting for a free slot, taken first in, first out.
     */
    public final LinkedList<Request> pending = new LinkedList<>();

    /**
     * Requests taken from pending whose fetch has not yet reported back; at most 10.
     */
    public int activeCount;

    public FaviconQueue() {

    }

    public static final class Request {
        public final String url;
        public final FaviconCallback callback;

        public Request(String url, FaviconCallback callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    /**
     * The unlocked checks only skip needless work; the cap itself is enforced by the re-check
     * inside the synchronized block.
     */
    public static void drainQueue(FaviconQueue manager) {
        if (manager.activeCount >= 10) {
            return;
        }

        LinkedList<Request> pending = manager.pending;
        if (pending.isEmpty()) {
            return;
        }

        // Polls at most as many times as there were free slots on entry, so 7 active gives 3
        // polls; a poll that finds the queue empty or the cap reached still uses up an iteration.
        for (int i = 0, free = 10 - manager.activeCount; i < free; i++) {
            Request request;
            try {
                Request poll;
                // The queue and the count change only under the manager's lock, which loadFavicon
                // and FetchCallback take too. A request is taken only while a slot is free.
                synchronized (manager) {
                    poll = manager.activeCount < 10 ? pending.poll() : null;
                    // A request with a null url is removed but not counted, so it takes no slot
                    // and is never fetched.
                    if (poll != null && poll.url != null) {
                        manager.activeCount++;
                    }
                }
                if (poll != null) {
                    request = poll;
                } else {
                    continue;
                }
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }

            String url = request.url;
            if (url != null) {
                Logger.info(TAG, "Downloading request. " + pending.size() + " left");
                FaviconFetcher fetcher = new FaviconFetcher(new FetchCallback(manager, request));
                fetcher.pageUrl = url;
                // This blocks until the fetch ends; its callback frees the slot and drains again
                // in a nested call before this loop goes on.
                fetcher.tryNextSource(null);
            }
        }
    }

    /**
     * A memory hit calls back at once on the caller's thread. Otherwise a new thread checks the
     * disk, calls back from there on a hit, and queues the request on a miss. A null or empty url
     * fails at once.
     */
    public void loadFavicon(final String url, final FaviconCallback callback) {
        if (url != null && url.length() != 0) {
            Bitmap fromMemory = FaviconCache.getInstance().getFromMemory(url);
            if (fromMemory != null) {
                Logger.info(TAG, "Found favicon in memory cache for: " + url);
                callback.onSuccess(fromMemory);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Bitmap fromDisk = FaviconCache.getInstance().getFromDisk(url);
                    if (fromDisk != null) {
                        Logger.info(TAG, "Found favicon in disk cache for: " + url);
                        callback.onSuccess(fromDisk);
                        return;
                    }
                    // Queued under the queue's monitor, the same lock that drainQueue and
                    // FetchCallback take for pending and activeCount.
                    synchronized (FaviconQueue.this) {
                        pending.add(new Request(url, callback));
                    }
                    drainQueue(FaviconQueue.this);
                }
            }, FaviconQueue.class.getSimpleName()).start();
            return;
        }
        callback.onFailure(new Throwable("Invalid favicon url"));
    }
}
