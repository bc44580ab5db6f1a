/*
 * Filter around one non-null URL string that is never disabled; equality, hash and toString all
 * come from that string, so filters built from equal URLs are interchangeable as keys.
 */
package app.request;

import android.net.Uri;

public final class UrlFilter implements UriFilter {

    public final String url;
    public final boolean disabled;

    public UrlFilter(String url) {
        if (url == null) {
            throw new NullPointerException();
        }
        this.url = url;
        disabled = false;
    }

    @Override
    public boolean matches(Uri uri) {
        // True when the stored URL contains the URI's text as a substring, e.g. url
        // "img/a.png?w=2" matches uri "img/a.png"; a null uri throws.
        return url.contains(uri.toString());
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof UrlFilter)) {
            return false;
        }

        UrlFilter that = ((UrlFilter) o);
        return url.equals(that.url);
    }

    @Override
    public int hashCode() {
        return url.hashCode();
    }

    @Override
    public String toString() {
        return url;
    }
}
