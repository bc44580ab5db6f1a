package platform;

import eventbus.Poster;

import com.google.android.gms.internal.ads.f20;

import java.lang.reflect.InvocationTargetException;

import logging.BusLogger;

import org.greenrobot.eventbus.android.AndroidComponentsImpl;

/**
 * Android-specific EventBus components: a poster and a logger.
 */
public abstract class AndroidComponents {
    public final Poster poster;
    public final BusLogger logger;

    /**
     * The platform components, or null when not running on Android.
     */
    public static final AndroidComponents platform;

    public AndroidComponents(f20 poster, BusLogger logger) {
        this.poster = poster;
        this.logger = logger;
    }

    static {
        boolean isThere;
        try {
            Class looperClass = Class.forName("android.os.Looper");
            Object looper = looperClass.getDeclaredMethod("getMainLooper").invoke(null);
            isThere = looper != null;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            isThere = false;
        }
        // Android is detected by reflection, so this class still loads where android.os.Looper is
        // absent. A null main looper also counts as not Android.
        AndroidComponents components;
        if (isThere) {
            AndroidComponents impl;
            try {
                // Any failure here, including an Error, leaves platform null instead of failing
                // class initialization.
                impl = AndroidComponentsImpl.class.getConstructor().newInstance();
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
