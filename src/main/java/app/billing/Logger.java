/*
 * Every log call checks enabled at call time, so switching it takes effect at once. All the tag
 * helpers go through tagOf, so each alias yields the same tag for a given class.
 */
package app.billing;

import android.util.Log;

/**
 * The app's log: tags made from class names, and calls through android.util.Log that stay silent
 * while enabled is false.
 */
public final class Logger {

    /**
     * Set by NPApplication. While false, no log call reaches android.util.Log.
     */
    public static boolean enabled;

    /**
     * The class's simple name, cut to the 23 characters a log tag may have.
     */
    public static String tagOf(Class<?> cls) {
        // Example: "FeedCallback" (12 characters) is kept whole, while a 30-character name keeps
        // only its first 23 characters.
        String tag = cls.getSimpleName();
        if (tag.length() > 23) {
            tag = tag.substring(0, 23);
        }
        return tag;
    }

    /**
     * Gives the same result as tagOf; tagFor, makeLogTag, makeTag, tag and getLogger all just
     * delegate to it.
     */
    public static String tagFor(Class<?> cls) {
        return tagOf(cls);
    }

    public static String makeLogTag(Class<?> cls) {
        return tagOf(cls);
    }

    public static String makeTag(Class<?> cls) {
        return tagOf(cls);
    }

    public static String tag(Class<?> cls) {
        return tagOf(cls);
    }

    public static String getLogger(Class<?> cls) {
        return tagOf(cls);
    }

    /**
     * Both log and debug go to Log.d, so the two are interchangeable.
     */
    public static void log(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }
}
