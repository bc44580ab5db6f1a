/*
 * One callback is made per drawer item and holds a weak reference to that item. onSuccess posts to
 * the main looper, where the bitmap is wrapped in a BitmapDrawable using the view's resources.
 */
package listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.MenuItem;

import com.belvadex.newsplus.views.MainNavigationView;

import java.lang.ref.WeakReference;

import favicon.FaviconCallback;

/**
 * Replaces a drawer feed's placeholder icon with its loaded favicon. The result may arrive on a
 * worker thread, so the icon is set on the main thread, and only if the menu item is still there.
 * A failure keeps the placeholder.
 */
public final class IconLoadCallback implements FaviconCallback {
    public final MainNavigationView navigationView;
    /**
     * Weak, so a pending favicon load does not keep the menu item alive; once the reference is
     * cleared, the result is dropped.
     */
    public final WeakReference<MenuItem> menuItemRef;

    public IconLoadCallback(MainNavigationView navigationView, WeakReference<MenuItem> menuItemRef) {
        this.navigationView = navigationView;
        this.menuItemRef = menuItemRef;
    }

    @Override
    public void onSuccess(final Bitmap bitmap) {
        // A new Handler on the main looper is made for each result. The item check happens inside
        // run, on the main thread, not here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MenuItem menuItem = menuItemRef.get();
                if (menuItem != null) {
                    menuItem.setIcon(new BitmapDrawable(navigationView.getResources(), bitmap));
                }
            }
        });
    }

    @Override
    public void onFailure(Throwable throwable) {
    }
}
