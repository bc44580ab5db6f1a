/*
 * Stateless UriFilter whose only working answers are isDisabled, which is false, and equals
 * against itself or a non-NullUriFilter; hashing or printing it throws, so it cannot sit in
 * hash-based collections.
 */
package app.request;

import android.net.Uri;

// Placeholder filter: its lookups fail with a NullPointerException.
public final class NullUriFilter implements UriFilter {

    @Override
    public boolean matches(Uri uri) {
        throw null;
    }

    @Override
    public boolean isDisabled() {
        return false;
    }

    @Override
    public String getUrl() {
        throw null;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof NullUriFilter)) {
            return false;
        }
        // Two distinct NullUriFilter instances are never compared; the call throws.
        throw null;
    }

    @Override
    public int hashCode() {
        throw null;
    }

    @Override
    public String toString() {
        throw null;
    }
}
