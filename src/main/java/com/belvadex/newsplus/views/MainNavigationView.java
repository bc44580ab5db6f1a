/*
 * Drives the main navigation drawer, which has two modes. Mode 1 shows the fixed entries from the
 * menu resource plus every non-hidden category from the database. Mode 2 shows a list of feeds:
 * favorites, recent, user-added or one category's feeds. Clicks are posted and routed by
 * handleMenuSelection, which maps the item's order back to a list position: order minus 5 into
 * categories in mode 1, and order directly into currentItems in mode 2. Feed icons come from the
 * favicon memory cache when present; otherwise a tinted placeholder is shown and the icon is
 * loaded in the background.
 */
package com.belvadex.newsplus.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.activeandroid.query.Select;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.newsplus.activities.SettingsActivity;
import com.belvadex.techport.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.internal.NavigationMenuView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.kennyc.view.MultiStateView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.feeds.Category;
import app.feeds.Feed;
import app.feeds.Item;
import app.headlines.HeadlineAdapter;
import app.fragments.HeadlinesFragment;
import app.billing.ThemeColors;

import favicon.FaviconCache;
import favicon.FaviconQueue;

import androidx.core.graphics.drawable.DrawableCompat;
import uk.co.senab.bitmapcache.BitmapLruCache;
import listeners.AddFeedListener;
import listeners.IconLoadCallback;
import androidx.core.content.ContextCompat;

public class MainNavigationView extends NavigationView implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Held weakly so the view does not keep the activity alive; it must be assigned before
     * showCategories or any selection runs, since both dereference it.
     */
    public WeakReference<MainActivity> activityRef;

    /**
     * 1 means the categories menu; every other value is handled as a feed list.
     */
    public int menuMode = 1;

    /**
     * Categories in menu order: the entry at index i was added with order i+5.
     */
    public List<Category> categories;
    /**
     * Feeds shown in mode 2, indexed by menu order; null while categories are shown.
     */
    public List<Feed> currentItems;

    /**
     * Chooses the icon tint colour for the back arrow and the placeholder feed icons.
     */
    public boolean darkTheme = false;

    public MainNavigationView(Context context) {
        super(context);
    }

    public MainNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MainNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private MainActivity getMainActivity() {
        return activityRef.get();
    }

    /**
     * Uses the forward arrow only when the supportsRtl string parses as true and the layout is
     * right-to-left. An RTL layout with supportsRtl "false" still gets the back arrow. A null
     * drawable is returned untinted.
     */
    private Drawable getBackIcon() {
        final Context context = getContext();

        boolean isRtlEnabled = Boolean.parseBoolean(getContext().getString(R.string.supportsRtl)) &&
                getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        final int drawableResId = isRtlEnabled ? R.drawable.arrow_forward_24px : R.drawable.arrow_back_24px;

        Drawable icon = ContextCompat.getDrawable(context, drawableResId);
        if(icon != null) {
            icon = DrawableCompat.wrap(icon);
            DrawableCompat.setTint(icon, ThemeColors.getIconColor(getContext(), darkTheme));
        }

        return icon;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        final AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
        // menuMode is read at click time: in mode 1 the arrow closes the drawer, otherwise it
        // returns to the categories menu.
        toolbar.setNavigationOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(menuMode == 1) {
                    // Close drawer
                    ((DrawerLayout) MainNavigationView.this.getParent()).closeDrawer(MainNavigationView.this);
                } else {
                    // Switch back to main mode
                    showCategories();
                }
            }
        });
    }

    /**
     * Looks up the toolbar on each call instead of caching it.
     */
    public void setTitle(String title) {
        AppBarLayout appBarLayout = findViewById(R.id.app_bar_layout);
        Toolbar toolbar = appBarLayout.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
    }

    /**
     * The flag is stored before the icon is built, because getBackIcon reads darkTheme for its
     * tint.
     */
    public void setupTheme(final boolean darkTheme) {
        this.darkTheme = darkTheme;

        final Toolbar toolbar = findViewById(R.id.app_bar_layout).findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(getBackIcon());
        toolbar.setNavigationContentDescription(R.string.back);
    }

    private NavigationMenuView getNavigationMenuView() {
        // Scans the children from last to first and returns the first menu list view found, or
        // null if there is none.
        for (int i = getChildCount()-1; i >= 0; i--) {
            View view = getChildAt(i);
            if(view instanceof NavigationMenuView) {
                return (NavigationMenuView) view;
            }
        }
        return null;
    }

    public final void showCategories() {
        // Cleared first so that the mode-2 branch of handleMenuSelection finds no stale feed list.
        currentItems = null;

        final Context context = getContext();

        // Set title
        final PackageManager packageManager = context.getPackageManager();
        final ApplicationInfo applicationInfo = context.getApplicationInfo();
        // The title is the application's label from the package manager, not a string resource.
        final String appName = applicationInfo.loadLabel(packageManager).toString();

        setTitle(appName);

        menuMode = 1;

        // Restores the gray tint that showItems removes for its custom feed icons.
        setItemIconTintList(ColorStateList.valueOf(Color.GRAY));
        final Menu menu = getMenu();
        menu.clear();
        final MainActivity mainActivity = getMainActivity();
        // Fixed entries come from the menu resource; categories are appended after them.
        mainActivity.getMenuInflater().inflate(R.menu.navigation_view, menu);

        // Load categories from the database
        categories = new Select()
                .from(Category.class)
                .where("hidden != ?", 1)
                .orderBy("sort_order ASC")
                .execute();

        Category category;
        for (int i = 0; i < categories.size(); i++) {
            category = categories.get(i);
            // The offset of 5 is undone in handleMenuSelection: the third category (i = 2) gets
            // order 7, which maps back to index 2.
            menu.add(R.id.group_categories, Menu.NONE, i+5, category.name);
        }
    }

    /**
     * Every element of items is cast to Feed; an item's menu order equals its index in the list,
     * which handleMenuSelection relies on in mode 2.
     */
    public final void showItems(final String title, final List items) {
        // Set title
        setTitle(title);

        currentItems = items;

        menuMode = 2;

        final Menu menu = getMenu();
        menu.clear();

        // Don't tint, we will set custom menu icons later
        setItemIconTintList(null);

        final int iconColor = ThemeColors.getIconColor(getContext(), darkTheme);
        MenuItem menuItem;
        for (int i = 0; i < items.size(); i++) {
            final Feed feed = (Feed) items.get(i);
            menuItem = menu.add(R.id.group_categories, Menu.NONE, i, feed.title);

            // Favicon lookup needs a non-empty website, which also serves as the cache key.
            if(feed.website != null && feed.website.length() > 0) {
                final FaviconCache faviconCache = FaviconCache.instance;

                // Use the favicon directly if it is already held in memory
                final BitmapLruCache bitmapCache = faviconCache.bitmapCache;
                boolean inMemory = false;
                // With no bitmap cache, inMemory stays false and the placeholder path is taken.
                if(bitmapCache != null) {
                    inMemory = bitmapCache.containsInMemoryCache(feed.website);
                }

                if(inMemory) {
                    Bitmap iconBitmap = faviconCache.getFromMemory(feed.website);
                    menuItem.setIcon(new BitmapDrawable(getResources(), iconBitmap));
                    // A memory hit sets the real icon and skips both the placeholder and the
                    // background load.
                    continue;
                }
            }

            // Placeholder shown until a background load supplies the favicon.
            final Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.newsmode_24px);
            if(icon != null) {
                DrawableCompat.setTint(icon, iconColor);
                menuItem.setIcon(icon);
            }

            // Feeds without a website keep the placeholder and start no load.
            if(feed.website == null || feed.website.length() == 0) {
                continue;
            }

            // Held weakly so a pending favicon load does not keep the menu item alive after the
            // menu is rebuilt.
            final WeakReference<MenuItem> menuItemRef = new WeakReference<>(menuItem);
            FaviconQueue.instance.loadFavicon(feed.website, new IconLoadCallback(this, menuItemRef));
        }

        // Scrolls back to the first row, so a newly shown list does not open at the previous
        // scroll position.
        if (getMenu().hasVisibleItems()) {
            final NavigationMenuView navigationMenuView = getNavigationMenuView();
            if (navigationMenuView != null) {
                navigationMenuView.scrollToPosition(0);
            }
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // The drawer's own item listener: the id names a fixed entry, the order a category or a
        // feed. Posted, because the drawer refreshes its rows only after the click that runs this.
        post(new Runnable() {
            @Override
            public void run() {
                handleMenuSelection(MainNavigationView.this, item.getItemId(), item.getOrder());
            }
        });
        // Returning true marks the item as handled.
        return true;
    }

    public static MainActivity mainActivityOf(MainNavigationView mainNavigationView) {
        return mainNavigationView.getMainActivity();
    }

    /**
     * Mode 1 dispatches on the fixed menu ids; any other id is treated as a category and resolved
     * by order. In mode 2, order indexes currentItems and the selected feed is opened in the main
     * activity.
     */
    public static void handleMenuSelection(MainNavigationView mainNavigationView, int id, int order) {
        if(mainNavigationView.menuMode == 1) {
            if(id == R.id.menu_favorites) {
                // Load favorites from database
                final List<Feed> favorites = new Select().from(Feed.class).where("user_favorite = ?", 1).orderBy("title ASC").execute();

                if(favorites.size() > 0) {
                    mainNavigationView.showItems(mainNavigationView.getContext().getString(R.string.favorites), favorites);
                } else {
                    Snackbar.make(mainNavigationView, mainNavigationView.getContext().getString(R.string.no_favorite_items), Snackbar.LENGTH_LONG).show();
                }
            } else if(id == R.id.menu_saved) {
                final List<Item> savedItems = Item.getSavedItems();

                if(savedItems.size() > 0) {
                    final MainActivity mainActivity = mainNavigationView.getMainActivity();

                    // Stop loading feed
                    HeadlinesFragment headlinesFragment = mainActivity.headlinesFragment;
                    // A feed load that is still running is stopped and dropped before its list is
                    // replaced by the saved items.
                    if(headlinesFragment.feedLoader != null && headlinesFragment.feedLoader.loading) {
                        headlinesFragment.feedLoader.stopParsing();
                        headlinesFragment.feedLoader = null;
                    }

                    // Show saved items without a backing feed
                    headlinesFragment.showingSavedItems = true;
                    headlinesFragment.feed = null;
                    headlinesFragment.swipeRefresh.setEnabled(false);

                    HeadlineAdapter headlineAdapter = (HeadlineAdapter) headlinesFragment.recyclerView.getAdapter();
                    if(headlineAdapter != null) {
                        headlineAdapter.replaceArticles(savedItems);
                    }

                    headlinesFragment.recyclerView.scrollToPosition(0);

                    // Show headlines
                    if(headlinesFragment.stateView.getViewState() != MultiStateView.c_2.CONTENT) {
                        headlinesFragment.stateView.setViewState(MultiStateView.c_2.CONTENT);
                    }

                    // Update title and close drawer
                    mainActivity.setToolbarTitle(mainActivity.getString(R.string.saved));
                    mainActivity.closeDrawer();
                    mainActivity.invalidateOptionsMenu();
                } else {
                    Snackbar.make(mainNavigationView, mainNavigationView.getContext().getString(R.string.no_saved_items), Snackbar.LENGTH_LONG).show();
                }
            } else if(id == R.id.menu_recent) {
                // Never-viewed feeds are excluded by IS NOT NULL; the rest are sorted newest first
                // and capped at 30.
                final List<Feed> recentFeeds = new Select()
                        .from(Feed.class)
                        .where("last_viewed_by_user IS NOT NULL")
                        .orderBy("last_viewed_by_user DESC")
                        .limit(30)
                        .execute();

                if(recentFeeds.size() > 0) {
                    mainNavigationView.showItems(mainNavigationView.getContext().getString(R.string.recent), recentFeeds);
                } else {
                    Snackbar.make(mainNavigationView, mainNavigationView.getContext().getString(R.string.no_items), Snackbar.LENGTH_LONG).show();
                }
            } else if(id == R.id.menu_my_feeds) {
                // When empty, the snackbar offers an Add action whose listener receives this view.
                final List<Feed> feeds = new Select()
                        .from(Feed.class)
                        .where("user_added = ?", 1) // Feeds added by the user
                        .orderBy("title ASC")
                        .execute();

                if(feeds.size() > 0) {
                    mainNavigationView.showItems(mainNavigationView.getContext().getString(R.string.my_feeds), feeds);
                } else {
                    Snackbar snackbar = Snackbar.make(mainNavigationView, mainNavigationView.getContext().getString(R.string.no_added_feeds), Snackbar.LENGTH_LONG);
                    String actionText = mainNavigationView.getContext().getString(R.string.add);

                    final AddFeedListener onClickListener = new AddFeedListener(mainNavigationView);
                    snackbar.setAction(actionText, onClickListener);

                    final int textColor = ContextCompat.getColor(mainNavigationView.getContext(), R.color.toolbar_buttons_light);
                    snackbar.setActionTextColor(textColor);
                    snackbar.show();
                }
            } else if(id == R.id.menu_settings) {
                // Started from the main activity's context.
                Context context = mainNavigationView.getMainActivity();
                final Intent settingsIntent = new Intent(context, SettingsActivity.class);
                context.startActivity(settingsIntent);
            } else {
                // Category selected, load its feeds
                if(mainNavigationView.categories != null) {
                    Category category;
                    try {
                        // Example: order 5 gives index 0, the first category. An order that falls
                        // outside the list throws; the exception is printed and the method returns
                        // with the menu unchanged.
                        category = mainNavigationView.categories.get(order - 5);
                    } catch (Exception exception) {
                        exception.printStackTrace();
                        return;
                    }

                    // Load feeds from the database
                    List<Feed> feeds = new ArrayList<>();
                    // A category without objectId yields an empty list, which is still shown in
                    // mode 2. Feeds are sorted by sort_order, then recommended first, then title.
                    if(category != null && category.objectId != null) {
                        feeds = new Select()
                                .from(Feed.class)
                                .where("category_id = ?", category.objectId)
                                .where("hidden != ?", 1)
                                .orderBy("sort_order ASC, recommended DESC, title ASC")
                                .execute();
                    }
                    String title = category.name;

                    // Show the category's feeds
                    mainNavigationView.showItems(title, feeds);
                }
            }
        } else {
            if(mainNavigationView.currentItems != null) {
                // Order equals the feed's index, because showItems used the list index as the
                // order.
                final Feed feed = mainNavigationView.currentItems.get(order);
                if(feed != null) {
                    mainNavigationView.getMainActivity().showFeed(feed);
                }
            }
        }
    }
}
