/*
 * Tries the market scheme for the app's own package first. If no activity handles it, the same
 * details page is opened over https in whatever handles web links; both intents carry the same id
 * query.
 */
package ad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the app's store page: the store app first, the store's web page when no store app is
 * installed.
 */
public final class StorePage {

    public static void open(Context context) {
        final String packageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
