package app.cache;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * The app's handle on the Fresco image pipeline.
 */
public final class CacheManager {

    public static CacheManager instance;

    public static void initialize(Context context) {
        Fresco.initialize(context);
    }

    public static CacheManager getInstance() {
        if (CacheManager.instance == null)
            CacheManager.instance = new CacheManager();
        return CacheManager.instance;
    }

    public final void clearMemory() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    /**
     * Memory and disk caches.
     */
    public final void clear() {
        Fresco.getImagePipeline().clearCaches();
    }
}
