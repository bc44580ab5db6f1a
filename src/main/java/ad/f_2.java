package ad;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the rating prompt says about the app: its name (a), read from the application's label.
 */
public final class f_2 {
    public final String a;

    public f_2(String a) {
        this.a = a;
    }

    public static f_2 a(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        return new f_2(context.getApplicationInfo().loadLabel(packageManager).toString());
    }
}
