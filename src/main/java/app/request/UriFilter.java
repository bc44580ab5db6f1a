/*
 * Lets a filter serve as a Fresco CacheKey: the defaults send containsUri to matches, getUriString
 * to getUrl and isResourceIdForDebugging to isDisabled, so implementations only supply their own
 * three methods.
 */
package app.request;

import android.net.Uri;

import com.facebook.cache.common.CacheKey;

public interface UriFilter extends CacheKey {

    boolean matches(Uri uri);

    boolean isDisabled();

    String getUrl();

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();

    @Override
    default boolean containsUri(Uri uri) {
        return matches(uri);
    }

    @Override
    default String getUriString() {
        return getUrl();
    }

    @Override
    default boolean isResourceIdForDebugging() {
        return isDisabled();
    }
}
