package app.request;

import android.net.Uri;

/**
 * Redeclared so implementations compare by value, since UrlFilter instances serve as disk cache
 * keys.
 */
public interface UriFilter {

    boolean matches(Uri uri);

    boolean isDisabled();

    String getUrl();

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
