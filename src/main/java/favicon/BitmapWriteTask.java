package favicon;

import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.locks.ReentrantLock;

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
        jd.a_2 bitmapCache = cache.diskCache;
        String url = this.pageUrl;
        Bitmap bitmap = this.bitmap;
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        jd.c_2 entry = new jd.c_2(url, bitmapCache.a_5, bitmap, bitmapCache.c);
        v.f_2 memoryCache = bitmapCache.b;
        if (memoryCache != null) {
            entry.e(true);
            memoryCache.d(entry.a, entry);
        }
        if (bitmapCache.d != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("This method should not be called from the main/UI thread.");
            }
            String key = jd.a_2.d(url);
            // one lock per key so that concurrent writes of the same entry are serialized
            ReentrantLock lock;
            // The lock map has its own monitor, so two writers of the same key always get the same
            // ReentrantLock instance.
            synchronized (bitmapCache.e) {
                lock = bitmapCache.e.get(key);
                if (lock == null) {
                    lock = new ReentrantLock();
                    bitmapCache.e.put(key, lock);
                }
            }
            lock.lock();
            OutputStream stream = null;
            try {
                lb.a_2.c_2 editor = bitmapCache.d.k(key);
                stream = editor.a();
                // PNG is lossless, so Android ignores the quality value of 100.
                bitmap.compress(format, 100, stream);
                stream.flush();
                boolean hasErrors = editor.c;
                lb.a_2 diskCache = bitmapCache.d;
                // editor.c is read only after the flush, so anything the stream recorded during
                // compress decides which branch runs.
                if (hasErrors) {
                    lb.a_2.a(diskCache, editor, false);
                    diskCache.F(editor.a.a);
                } else {
                    lb.a_2.a(diskCache, editor, true);
                }
            } catch (IOException e) {
                Log.e("BitmapCache", "Error while writing to disk cache", e);
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Log.i("BitmapCache", "Failed to close OutputStream", e);
                    }
                }
                // Unlocking in finally keeps a failed write from blocking later writers of this
                // key. The lock itself stays in the map after unlock.
                lock.unlock();
                bitmapCache.c();
            }
        }
    }
}
