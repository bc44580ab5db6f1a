package favicon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import app.billing.Logger;
import uk.co.senab.bitmapcache.BitmapLruCache;
import uk.co.senab.bitmapcache.CacheableBitmapDrawable;

/**
 * Process-wide singleton. bitmapCache is null until initialize runs, and every method below
 * dereferences it, so initialize must come first.
 */
public final class FaviconCache {

    public final static String TAG = Logger.tagOf(FaviconCache.class);

    public final static FaviconCache instance = new FaviconCache();

    public final Object lock = new Object();
    public BitmapLruCache bitmapCache;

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
            BitmapLruCache.Builder builder = new BitmapLruCache.Builder(ctx);
            builder.setMemoryCacheEnabled(true);
            // min(0.125, 0.75) is always 0.125, so the size is one eighth of the max heap. For
            // example, a 256 MB heap gives 33554432.
            builder.setMemoryCacheMaxSizeUsingHeapSize();
            builder.setDiskCacheEnabled(true);
            builder.setDiskCacheLocation(favicons);
            instance.bitmapCache = builder.build();
            Logger.info(TAG, "favicon disk cache initialized with path: " + favicons.getAbsolutePath());
        }
    }

    /**
     * Iterates over all entries in the memory cache and removes those that are not in use.
     */
    public void evictUnused() {
        // Entries that are being displayed are kept. Null values and entries not displayed are
        // removed.
        // isBeingDisplayed() is read under the entry's own monitor, the same object its users lock.
        this.bitmapCache.trimMemory();
    }

    public Bitmap getFromDisk(String url) {
        BitmapLruCache cache = bitmapCache;
        // Disk reads block, so a call from the main looper fails fast.
        // An IOException is only printed, and the method then returns null like a miss.
        CacheableBitmapDrawable cacheEntry = cache.getFromDiskCache(url, null);
        if (cacheEntry != null) {
            return cacheEntry.getBitmap();
        }
        return null;
    }

    /**
     * Looks up by the string exactly as passed. getFromDisk first maps the URL through
     * transformUrlForDiskCacheKey.
     */
    public Bitmap getFromMemory(String key) {
        BitmapLruCache cache = this.bitmapCache;
        // An entry whose isBitmapValid() is false is dropped from memory and treated as a miss.
        CacheableBitmapDrawable cacheEntry = cache.getFromMemoryCache(key);
        if (cacheEntry != null) {
            return cacheEntry.getBitmap();
        }
        return null;
    }
}
