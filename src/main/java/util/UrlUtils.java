package util;

/**
 * Helpers for building URLs and messages from parts.
 */
public final class UrlUtils {

    public static String concat(String first, String second) {
        return first + second;
    }
}
