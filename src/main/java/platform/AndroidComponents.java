/*
 * Decides once, when the class loads, whether an Android main looper can be reached through
 * reflection. If it can, platform wraps the main-thread support and logger taken from a new
 * instance of EventBus's Android components; otherwise platform stays null.
 */
package platform;

import org.greenrobot.eventbus.MainThreadSupport;

import java.lang.reflect.InvocationTargetException;

import org.greenrobot.eventbus.Logger;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

/**
 * Android-specific EventBus components: a poster and a logger.
 */
public abstract class AndroidComponents {
    public final MainThreadSupport poster;
    public final Logger logger;

    /**
     * The platform components, or null when not running on Android.
     */
    public static final AndroidComponents platform;

    public AndroidComponents(MainThreadSupport poster, Logger logger) {
        this.poster = poster;
        this.logger = logger;
    }

    static {
        boolean isThere;
        try {
            // Looper is located by name, and any of the caught reflection failures counts as not
            // running on Android.
            Class looperClass = Class.forName("android.os.Looper");
            Object looper = looperClass.getDeclaredMethod("getMainLooper").invoke(null);
            // A main looper that is null also counts as absent.
            isThere = looper != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            isThere = false;
        }
        AndroidComponents components;
        if (isThere) {
            AndroidComponents impl;
            try {
                // Any Throwable while building the library components leaves platform null rather
                // than failing class initialization.
                org.greenrobot.eventbus.android.AndroidComponents library = AndroidComponentsImpl.class.getConstructor().newInstance();
                // The empty anonymous subclass is needed because this class is abstract.
                impl = new AndroidComponents(library.defaultMainThreadSupport, library.logger) {};
            } catch (Throwable t) {
                impl = null;
            }
            components = impl;
        } else {
            components = null;
        }
        platform = components;
    }
}
