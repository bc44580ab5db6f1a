package favicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import app.billing.Logger;

/**
 * Process-wide singleton. diskCache is null until initialize runs, and every method below
 * dereferences it, so initialize must come first.
 */
public final class FaviconCache {

    public final static String TAG = Logger.tagOf(FaviconCache.class);

    public final static FaviconCache instance = new FaviconCache();

    public final Object lock = new Object();
    public jd.a_2 diskCache;

    public static FaviconCache getInstance() {
        return instance;
    }

    public static void initialize(Context ctx, File faviconsDirectory) {
        Logger.info(TAG, "initializing favicon cache...");

        File favicons = new File(faviconsDirectory + "/favicons");
        FaviconCache instance = getInstance();
        synchronized (instance.lock) {
            // mkdirs returns false both when the directory already exists and when creating it
            // failed, so the else log covers both cases.
            boolean mkdirs = favicons.mkdirs();
            if (mkdirs) {
                Logger.info(TAG, "favicon cache dir created");
            } else {
                Logger.info(TAG, "favicon cache dir exists");
            }
            jd.a_2.a_3 builder = new jd.a_2.a_3(ctx);
            builder.d = true;
            long maxMemory = Runtime.getRuntime().maxMemory();
            float maxCacheFraction = 0.125f;
            // min(0.125, 0.75) is always 0.125, so the size is one eighth of the max heap. For
            // example, a 256 MB heap gives 33554432.
            float fraction = Math.min(maxCacheFraction, 0.75f);
            int size = Math.round(maxMemory * fraction);
            builder.e = size;
            builder.b = true;
            builder.c = favicons;
            instance.diskCache = builder.a();
            Logger.info(TAG, "favicon disk cache initialized with path: " + favicons.getAbsolutePath());
        }
    }

    /**
     * Iterates over all entries in the memory cache and removes those that are not in use.
     */
    public void evictUnused() {
        v.f_2 keyStore = this.diskCache.b;
        if (keyStore == null) {
            return;
        }
        // Entries whose count c is above zero are kept. Null values and entries with c of 0 are
        // removed.
        for (Map.Entry entry : (Set<Map.Entry>) keyStore.h().entrySet()) {
            jd.c_2 cacheEntry = (jd.c_2) entry.getValue();
            if (cacheEntry != null) {
                boolean inUse;
                // c is read under the entry's own monitor, the same object the entry's users lock.
                synchronized (cacheEntry) {
                    inUse = cacheEntry.c > 0;
                }
                if (inUse) {
                    continue;
                }
            }
            keyStore.e(entry.getKey());
        }
    }

    public Bitmap getFromDisk(String url) {
        jd.a_2 cache = diskCache;
        jd.c_2 cacheEntry;
        if (cache.d != null) {
            // Disk reads block, so a call from the main looper fails fast.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                throw new IllegalStateException("This method should not be called from the main/UI thread.");
            }
            cacheEntry = null;
            try {
                String key = jd.a_2.d(url);
                cacheEntry = cache.b(cache.new c_2(key), url);
                if (cacheEntry != null) {
                    v.f_2 memoryCache = cache.b;
                    if (memoryCache != null) {
                        cacheEntry.e(true);
                        memoryCache.d(cacheEntry.a, cacheEntry);
                    }
                } else {
                    cache.d.F(key);
                    cache.c();
                }
            } catch (IOException e) {
                // An IOException is only printed, and the method then returns null like a miss.
                e.printStackTrace();
            }
        } else {
            cacheEntry = null;
        }
        if (cacheEntry != null) {
            return cacheEntry.getBitmap();
        }
        return null;
    }

    /**
     * Looks up by the string exactly as passed. getFromDisk first maps the URL through jd.a_2.d.
     */
    public Bitmap getFromMemory(String key) {
        jd.a_2 cache = this.diskCache;
        jd.b_2 memoryCache = cache.b;
        jd.c_2 cacheEntry;
        if (memoryCache != null) {
            synchronized (memoryCache) {
                cacheEntry = (jd.c_2) cache.b.c(key);
                // An entry whose c() is false is dropped from memory and treated as a miss.
                if (cacheEntry != null && !cacheEntry.c()) {
                    cache.b.e(key);
                    cacheEntry = null;
                }
            }
        } else {
            cacheEntry = null;
        }
        if (cacheEntry != null) {
            return cacheEntry.getBitmap();
        }
        return null;
    }
}
