/*
 * initialize sets Fresco up with buffer-backed memory chunks and native code turned off. The
 * singleton's clear methods then act on Fresco's global pipeline, so initialize must have run
 * before either is called.
 */
package app.cache;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

/**
 * The app's handle on the Fresco image pipeline.
 */
public final class CacheManager {

    public static CacheManager instance;

    public static void initialize(Context context) {
        // Buffer memory and no native code: the pipeline decodes on hosts without its native libraries.
        Fresco.initialize(context, ImagePipelineConfig.newBuilder(context).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true).build());
    }

    /**
     * The instance is created lazily on the first call and holds no state; all the work goes to
     * Fresco's static pipeline.
     */
    public static CacheManager getInstance() {
        if (CacheManager.instance == null)
            CacheManager.instance = new CacheManager();
        return CacheManager.instance;
    }

    /**
     * Clears only the in-memory caches; disk-cached images survive.
     */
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
