/*
 * One lookup, answered from the given context's package name without searching any other package.
 */
package measurement;

import android.content.Context;

/**
 * Finds the package that holds an app's resources.
 */
public final class ResourcePackages {

    // The app's resources live in its own package.
    public static String resolve(Context context) {
        return context.getPackageName();
    }
}
