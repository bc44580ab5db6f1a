/*
 * On click it finds the MainActivity hosting the drawer through MainNavigationView.mainActivityOf
 * and calls showAddFeedDialog with null. Unlike FeedCallback's error path, it passes no earlier
 * address.
 */
package listeners;

import android.view.View;

import com.belvadex.newsplus.views.MainNavigationView;

/**
 * The Add action of the "no added feeds" snackbar: opens the add-feed dialog of the activity that
 * holds the drawer.
 */
public final class AddFeedListener implements View.OnClickListener {
    public final MainNavigationView navigationView;

    public AddFeedListener(MainNavigationView navigationView) {
        this.navigationView = navigationView;
    }

    @Override
    public void onClick(View v) {
        MainNavigationView.mainActivityOf(navigationView).showAddFeedDialog(null);
    }
}
