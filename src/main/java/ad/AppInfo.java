/*
 * Holds the app name the rating prompt shows; from reads the application label through the package
 * manager and turns it into a plain String.
 */
package ad;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the rating prompt says about the app: its name, read from the application's label.
 */
public final class AppInfo {
    public final String name;

    public AppInfo(String name) {
        this.name = name;
    }

    public static AppInfo from(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        return new AppInfo(context.getApplicationInfo().loadLabel(packageManager).toString());
    }
}
