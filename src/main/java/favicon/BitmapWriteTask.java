package favicon;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

import uk.co.senab.bitmapcache.BitmapLruCache;

/**
 * Stores one favicon under its page URL in the memory cache and, if a disk cache exists, as a PNG
 * on disk. The disk branch throws on the main looper, so run this on a worker thread.
 */
public final class BitmapWriteTask implements Runnable {

    public final String pageUrl;
    public final Bitmap bitmap;
    public final FaviconCache cache;

    public BitmapWriteTask(FaviconCache cache, String pageUrl, Bitmap bitmap) {
        this.cache = cache;
        this.pageUrl = pageUrl;
        this.bitmap = bitmap;
    }

    /**
     * Puts the bitmap into the memory cache and writes it as PNG into the disk cache.
     */
    @Override public void run() {
        BitmapLruCache bitmapCache = cache.bitmapCache;
        String url = this.pageUrl;
        Bitmap bitmap = this.bitmap;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // one lock per key so that concurrent writes of the same entry are serialized
        // The lock map has its own monitor, so two writers of the same key always get the same
        // ReentrantLock instance.
        // PNG is lossless, so Android ignores the quality value of 100.
        // editor.c is read only after the flush, so anything the stream recorded during
        // compress decides which branch runs.
        // Unlocking in finally keeps a failed write from blocking later writers of this
        // key. The lock itself stays in the map after unlock.
        bitmapCache.put(url, bitmap, format, 100);
    }
}
