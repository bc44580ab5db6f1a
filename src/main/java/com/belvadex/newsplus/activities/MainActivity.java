/*
 * Hosts the main screen: a navigation drawer, a toolbar showing the current feed's title and
 * favicon, a headlines fragment, and an article pager added over it on the back stack.
 * showArticlesFragment, onBackPressed and setBackArrowMode keep the drawer lock and the toolbar's
 * arrow or hamburger in step with whether the pager is showing. Links open in a custom tab whose
 * service is bound in onStart and released in onStop, with a browser intent as fallback. Ads are
 * built once after the first layout unless removed, and EventBus delivers theme and ad-removal
 * events between onCreate and onDestroy.
 */
package com.belvadex.newsplus.activities;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.preference.PreferenceManager;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import callbacks.BannerAdListener;
import callbacks.FeedCallback;

import com.belvadex.newsplus.views.MainNavigationView;
import com.belvadex.techport.R;
import com.google.android.gms.ads.AdView;

import customtabs.CustomTabsConnection;
import customtabs.CustomTabsHolder;

import events.AdsRemovedEvent;
import app.events.HeadlineSizeChangedEvent;
import app.events.ThemeChangeEvent;

import favicon.FaviconCache;

import app.feed.FeedParser;

import app.fragments.ArticleFragment;
import app.fragments.ArticlePagerFragment;
import app.fragments.HeadlinesFragment;

import i2.b0_2;

import java.lang.ref.WeakReference;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.List;

import app.feeds.Feed;
import app.feeds.Item;

import org.chromium.customtabs.KeepAliveService;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jsoup.internal.StringUtil;

import androidx.browser.customtabs.CustomTabsClient;

import app.billing.AnalyticsHelper;
import app.billing.AppPreferences;
import app.billing.AppearanceDialogs;
import app.billing.LocaleContextWrapper;
import app.billing.BundleFormatter;
import app.billing.Logger;
import app.billing.NotificationLog;
import app.billing.CallbackAdapter;
import app.billing.ScreenUtils;
import app.billing.ThemeColors;

/**
 * Implements ArticleFragment.OnUrlClickListener so links tapped inside article pages go through
 * openUrlInCustomTab.
 */
public class MainActivity extends AppCompatActivity implements ArticleFragment.OnUrlClickListener {

    // Logging
    public static final String TAG = Logger.tagOf(MainActivity.class);

    // UI Elements
    public RelativeLayout mainView;
    public DrawerLayout drawerLayout;
    /**
     * Checked for null in onCreate, onBackPressed and the home-button path before use.
     */
    public MainNavigationView navigationView;

    // Toolbar
    public Toolbar toolbar;
    /**
     * Drawable last put on the action bar, or null; setToolbarTitle reads it to decide whether to
     * pad the title away from the icon.
     */
    public BitmapDrawable toolbarIcon;

    // Interstitial Ad
    public x6.a_2 interstitialAd;

    // Banner Ad
    public AdView adView;
    /**
     * onGlobalLayout fires on every layout pass, so this flag makes the ad setup body run just
     * once.
     */
    public boolean adsInitialized = false;
    /**
     * Read from the removed_ads preference on first layout and set by onRemoveAdsEvent; onResume
     * skips adView.d() while it is true.
     */
    public boolean adsRemoved = false;

    // Headlines
    public HeadlinesFragment headlinesFragment;

    // Pending intent
    public static Feed feedFromIntent(Intent intent) {
        // Returns null when the intent has no extras; otherwise looks up the feed named by the app
        // shortcut extra.
        if (intent.getExtras() == null) {
            return null;
        }

        // Feed ID passed by an app shortcut
        String feedId = intent.getExtras().getString("APP_SHORTCUT_INTENT_EXTRA_FEED_ID");

        // jsoup's isBlank treats null, empty and whitespace-only IDs alike, so an intent without
        // this extra also yields null.
        if (StringUtil.isBlank(feedId)) {
            return null;
        }

        // Consume the extra
        intent.removeExtra("APP_SHORTCUT_INTENT_EXTRA_FEED_ID");

        // The extra was removed before the lookup, so reading the same intent again returns null
        // and the feed is not shown twice.
        return Feed.findByObjectId(feedId);
    }

    // Progress Dialog
    public ProgressDialog progressDialog;

    // Pending feeds
    public FeedParser feedLoader;

    // Pending feed
    public String pendingInputUrl;
    /**
     * pendingFeed, pendingArticles and pendingPagePosition form one request that onPostResume
     * replays through showArticles, which resets all three after adding the pager.
     */
    public Feed pendingFeed;
    public List<Item> pendingArticles;
    /**
     * Zero is both the first page and the cleared value.
     */
    public int pendingPagePosition;

    // Pending options menu to be updated
    public Menu optionsMenu;

    // Custom tabs
    public CustomTabsHolder customTabsHolder;

    @Override
    public final void attachBaseContext(Context base) {
        // Wrapping before super makes the activity resolve resources through the context
        // LocaleContextWrapper.wrap returns.
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public final void onUrlClicked(final String url) {
        // Article links get the same URL filtering and browser fallback as notification URLs in
        // onNewIntent.
        openUrlInCustomTab(url);
    }

    @Override
    public final void onBackPressed() {
        Logger.debug(TAG, "Back button pressed");

        // Found by the tag showArticlesFragment adds it under.
        ArticlePagerFragment articlesFragment = (ArticlePagerFragment)
                getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ARTICLES");

        // The pager counts as visible only if it is added, not hidden, has a view attached to a
        // window, and that view is VISIBLE; any null along the way gives false.
        boolean articlesVisible = (articlesFragment != null &&
                articlesFragment.isAdded() && !articlesFragment.isHidden() && articlesFragment.getView() != null
                && articlesFragment.getView().getWindowToken() != null
                && articlesFragment.getView().getVisibility() == View.VISIBLE);

        if (articlesVisible) {
            // With the pager on the back stack, super pops that entry and removes the pager before
            // the toolbar goes back to the hamburger.
            super.onBackPressed();

            setBackArrowMode(false);

            // Unlock the drawer again
            if (drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
                // Undoes the LOCKED_CLOSED set by showArticlesFragment so the drawer can be swiped
                // open again.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED, Gravity.START);
            }

            // Puts the headline feed's title and favicon back on the toolbar; with no feed loaded
            // the toolbar is left as it is.
            Feed feed = headlinesFragment.feed;

            if (feed != null) {
                updateToolbarForFeed(feed);
            }
        } else if (navigationView != null && drawerLayout.isDrawerOpen(Gravity.START)) {
            // A drawer locked open is not closed by back; the press goes to the system instead.
            if (isDrawerLockedOpen()) {
                super.onBackPressed();
            } else {
                // Navigation drawer open, close it
                if (navigationView.menuMode == 2) {
                    // Move to the parent menu but keep the drawer open
                    navigationView.showCategories();
                } else {
                    // At the category level, the toolbar is refreshed for the current feed before
                    // the drawer closes.
                    Feed feed = headlinesFragment.feed;

                    if (feed != null) {
                        updateToolbarForFeed(feed);
                    }

                    if (!isDrawerLockedOpen()) {
                        closeDrawer();
                    }
                }
            }
        } else {
            // Navigation drawer closed, send back to system (will go to home or back to previous app)
            super.onBackPressed();
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Check if night mode changed. If so, we have to re-create the activity.
        boolean nightMode = (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // darkTheme was fixed in onCreate, so a mismatch, e.g. false against UI_MODE_NIGHT_YES,
        // recreates the activity through the same handler as the theme event.
        if (darkTheme != nightMode) {
            onThemeChangeEvent(new ThemeChangeEvent());
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // Read theme before super.onCreate
        if (ThemeColors.isDarkTheme(this)) {
            // setTheme has to come before super.onCreate and setContentView for the dark style to
            // reach the inflated views; otherwise darkTheme stays at its default false.
            darkTheme = true;
            setTheme(R.style.AppTheme_Dark);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Views
        toolbar = findViewById(R.id.toolbar);
        // Without a toolbar there is no support action bar, and the toolbar setters below return
        // early when getSupportActionBar is null.
        if (toolbar != null) {
            getDelegate().setSupportActionBar(toolbar);
        }

        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.navigation_view);
        // Drawer setup runs only when the layout includes the navigation view; the view is its own
        // item-selected listener and starts on the category menu.
        if (navigationView != null) {
            // Save weak reference for updating the drawer asynchronously
            navigationView.activityRef = new WeakReference<>(this);

            // Theme
            navigationView.setupTheme(darkTheme);

            // Listener
            navigationView.setNavigationItemSelectedListener(navigationView);

            // Show drawer items
            navigationView.showCategories();
        }

        // Custom tabs
        customTabsHolder = new CustomTabsHolder();

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the action bar app icon.
        drawerToggle = new DrawerToggle(
                this,                   // host activity
                drawerLayout,           // DrawerLayout object
                toolbar                 // nav drawer image to replace 'Up' caret
        );

        // Registering the toggle as a drawer listener lets it follow the drawer's open, close and
        // slide events to animate its indicator.
        drawerLayout.addDrawerListener(drawerToggle);

        // Sync the toggle indicator with the drawer state
        // Sync the indicator once at creation, using the same 1.0 / 0.0 pair that DrawerToggle
        // uses.
        drawerToggle.syncState();

        // Headlines fragment
        headlinesFragment = (HeadlinesFragment) getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_HEADLINES");

        // After recreation the FragmentManager restores the fragment under its tag; it is added
        // only when none exists or it is not attached, so no second copy is stacked.
        boolean addFragment = false;
        if (headlinesFragment == null) {
            addFragment = true;
            headlinesFragment = new HeadlinesFragment();
        } else if (!headlinesFragment.isAdded()) {
            addFragment = true;
        }

        if (addFragment) {
            // Create the headlinesFragment, add to the UI view
            getSupportFragmentManager().beginTransaction().add(R.id.frame_container, headlinesFragment, "FRAGMENT_TAG_HEADLINES").commit();
        }

        // Articles fragment
        ArticlePagerFragment articlesFragment = (ArticlePagerFragment)
                getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ARTICLES");
        // Only isAdded is checked here, unlike onBackPressed, so a restored pager keeps the back
        // arrow shown.
        boolean articlesVisible = (articlesFragment != null &&
                articlesFragment.isAdded());

        if (articlesVisible) {
            setBackArrowMode(true);
        } else {
            setBackArrowMode(false);

            Handler h = new Handler(Looper.getMainLooper());

            // headlinesFragment.feed is read when the 100 ms delay ends, not now, so a feed set on
            // the fragment in between is the one shown.
            h.postDelayed(() -> {
                // Restore previous feed
                Feed feed = headlinesFragment.feed;

                if (feed != null) {
                    updateToolbarForFeed(feed);
                }
            }, 100);
        }

        // Initialize Ads
        mainView = findViewById(R.id.main_activity_view);
        ViewTreeObserver vto = mainView.getViewTreeObserver();
        // Ad views are added once the first global layout has run; the listener stays registered,
        // and adsInitialized keeps later passes from rebuilding them.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!adsInitialized) {
                    adsInitialized = true;

                    // Preferences
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    // A true removed_ads flag skips the banner and the interstitial request.
                    adsRemoved = preferences.getBoolean("removed_ads", false);

                    if (!adsRemoved) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        // The banner is added hidden at the bottom of mainView and given an id so
                        // the content frame can be laid out ABOVE it.
                        adView = new AdView(MainActivity.this);
                        adView.setId(R.id.ad_view_id);
                        adView.setVisibility(View.GONE);
                        mainView.addView(adView, layoutParams);

                        // Change FrameLayout params to show above adView
                        FrameLayout frameLayout = findViewById(R.id.frame_container);
                        RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
                        // Anchoring the frame above the banner keeps headlines from being drawn
                        // underneath it.
                        layoutParams2.addRule(RelativeLayout.ABOVE, R.id.ad_view_id);
                        frameLayout.setLayoutParams(layoutParams2);

                        Display display = getWindowManager().getDefaultDisplay();
                        DisplayMetrics outMetrics = new DisplayMetrics();
                        display.getMetrics(outMetrics);

                        float widthPixels = outMetrics.widthPixels;
                        float density = outMetrics.density;

                        // Screen width in dp, e.g. 1080 px at density 2.625 gives 411.
                        int adWidth = (int) (widthPixels / density);
                        // Starting value that is replaced below by either n6.f_2.q or a computed
                        // width and height.
                        n6.f_2 adSize = n6.f_2.i;
                        Context context = getApplicationContext();
                        if (context == null) {
                            context = MainActivity.this;
                        }
                        Resources resources = context.getResources();
                        // -1 marks a screen height in dp that could not be read.
                        int maxHeight = -1;
                        if (resources != null) {
                            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                            if (displayMetrics != null && resources.getConfiguration() != null) {
                                // Screen height in dp, e.g. 2340 px at density 2.625 rounds to
                                // 891.
                                maxHeight = Math.round(displayMetrics.heightPixels / displayMetrics.density);
                            }
                        }
                        // With no height available, the fixed n6.f_2.q is used instead of a
                        // computed size.
                        if (maxHeight == -1) {
                            adSize = n6.f_2.q;
                        } else {
                            int maxAdHeight = Math.round(maxHeight * 0.15f);
                            // The banner may take at most 15% of the screen height and never more
                            // than 90 dp; for 891 dp that is min(90, 134) = 90.
                            int finalHeight = Math.min(90, maxAdHeight);
                            int height;
                            // Width bands: above 655 dp scales 90 by width/728, 633 to 655 uses
                            // 81, 527 to 632 scales 60 by width/468, 433 to 526 uses 68, and 432
                            // or less scales 50 by width/320.
                            if (adWidth > 655){
                                height = Math.round(90.0f * (adWidth/728.0f));
                            }
                            else if (adWidth > 632) {
                                height = 81;
                            }
                            else if (adWidth > 526) {
                                height = Math.round(60.0f * (adWidth/468.0f));
                            }
                            else if (adWidth > 432) {
                                height = 68;
                            }
                            else {
                                // E.g. 411 dp gives round(50 × 411 / 320) = 64.
                                height = Math.round(50.0f * (adWidth/320.0f));
                            }
                            height = Math.min(height, finalHeight);
                            // The cap is applied first and the 50 dp floor last, so the floor wins
                            // when the cap is below 50; 64 against a cap of 90 stays 64.
                            height = Math.max(height, 50);
                            adSize = new n6.f_2(adWidth, height);
                        }
                        adSize.d = true;
                        adView.setAdSize(adSize);

                        String unitId = MainActivity.this.getString(R.string.ad_unit_id_banner_headlines);
                        adView.setAdUnitId(unitId);
                        adView.setAdListener(new BannerAdListener(MainActivity.this));
                        n6.e_2 adRequest = new n6.e_2(new n6.e_2.a_2());
                        // The banner request goes to adView.b, and the interstitial request
                        // follows in the same first-layout pass.
                        adView.b(adRequest);
                        loadInterstitialAd();
                    }
                }
            }
        });

        // Register this activity on the bus
        EventBus.getDefault().register(this);

        // Notification permissions
        String permissionTag = NotificationLog.logTag;
        boolean notificationsPermissionRequested;
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older versions skip the
        // prompt.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Logger.debug(permissionTag, "No need to ask for notifications permission. Reason: SDK version below 33 (TIRAMISU)");
            notificationsPermissionRequested = false;
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED) {
            Logger.debug(permissionTag, "No need to ask for notifications permission. Reason: already granted");
            notificationsPermissionRequested = false;
        } else if (!PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean("pref_ask_permission_notifications", false)) {
            // The result goes to CallbackAdapter; registerForActivityResult is allowed here
            // because onCreate runs before the activity is started.
            Logger.debug(permissionTag, "Requesting notifications permission...");
            ActivityResultContracts.RequestPermission permissionContract = new ActivityResultContracts.RequestPermission();
            registerForActivityResult(permissionContract, new CallbackAdapter(this)).launch("android.permission.POST_NOTIFICATIONS");
            // Only this branch sets the flag, and it skips the rating block below, so the
            // permission prompt and rating dialog never appear in the same launch and this launch
            // is not counted.
            notificationsPermissionRequested = true;
        } else {
            Logger.debug(permissionTag, "No need to ask for notifications permission. Reason: already asked");
            notificationsPermissionRequested = false;
        }

        // Show rating message after install
        if (!notificationsPermissionRequested) {
            // Rating state lives in its own apprater preferences file; dontshowagain being true
            // stops both counting and prompting.
            final SharedPreferences raterPreferences = getSharedPreferences("apprater", Context.MODE_PRIVATE);
            final SharedPreferences.Editor editor = raterPreferences.edit();
            ad.AppInfo.from(this);

            if (!raterPreferences.getBoolean("dontshowagain", false)) {
                raterPreferences.getBoolean("remindmelater", false);

                // On the first counted launch the stored 0 becomes 1.
                long launchCount = raterPreferences.getLong("launch_count", 0L) + 1L;
                editor.putLong("launch_count", launchCount);

                long firstLaunch = raterPreferences.getLong("date_firstlaunch", 0L);
                // date_firstlaunch is written once, on the first counted launch, and kept from
                // then on.
                if (firstLaunch == 0L) {
                    firstLaunch = System.currentTimeMillis();
                    editor.putLong("date_firstlaunch", firstLaunch);
                }

                // Ask after 7 launches or 3 days
                if (launchCount >= 7 || System.currentTimeMillis() >= firstLaunch + 259200000) {
                    // Neither counter is reset here, so once a threshold is met the dialog is
                    // offered again on each later counted launch.
                    AlertDialog.Builder alert = new AlertDialog.Builder(this);

                    final ad.AppInfo appInfo = ad.AppInfo.from(this);

                    // The app name from ad.AppInfo fills the title string's format placeholder.
                    alert.setTitle(String.format(getString(R.string.apprater_dialog_title), appInfo.name));
                    alert.setMessage(getString(R.string.apprater_rate_message));
                    alert.setCancelable(true);
                    // The button listeners receive the same editor the counters were written to.
                    alert.setPositiveButton(getString(R.string.apprater_rate), new ad.RateButtonListener(this, editor));
                    alert.setNeutralButton(getString(R.string.apprater_later), new ad.LaterButtonListener(editor));
                    alert.setNegativeButton(getString(R.string.apprater_no_thanks), new ad.NoThanksButtonListener(editor));

                    final AlertDialog d = alert.create();

                    d.setOnShowListener(new ad.AccentButtonsShowListener(d));

                    d.show();
                }

                // apply stores the new count and first-launch time whether or not the dialog
                // appeared.
                editor.apply();
            }
        }
    }

    /**
     * Builds a fresh request for the interstitial unit and passes it with a new AdLoadCallback to
     * x6.a_2.b; AdLoadCallback's s and q are what store or clear interstitialAd.
     */
    public final void loadInterstitialAd() {
        String unitId = MainActivity.this.getString(R.string.ad_unit_id_interstitial);
        n6.e_2 adRequest = new n6.e_2(new n6.e_2.a_2());
        x6.a_2.b(MainActivity.this, unitId, adRequest, new AdLoadCallback());
    }

    /**
     * The interstitial's load callback. FullscreenAdCallback reaches the activity through
     * mainActivity.
     */
    public final class AdLoadCallback extends b0_2 {

        public final MainActivity mainActivity = MainActivity.this;

        @Override
        public final void s(Object result) {
            // The result is cast to x6.a_2, so any other type throws ClassCastException here.
            x6.a_2 loadedAd = (x6.a_2) result;
            Logger.info(TAG, "Interstitial ad loaded");
            // Save interstitial ad so it can be shown later
            MainActivity.this.interstitialAd = loadedAd;

            loadedAd.c(new FullscreenAdCallback(this));
        }

        @Override
        public final void q(n6.h_2 loadAdError) {
            Logger.error(TAG, "Interstitial ad failed to load. Error:" + loadAdError);
            // A failed load also drops any ad kept from an earlier load.
            interstitialAd = null;
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main, menu);

        // Save the menu reference, so it can be updated later.
        optionsMenu = menu;

        // Color icons
        ArrayList<MenuItem> menuItemArrayList = new ArrayList<>();

        // Favorite icon only if a single user feed is selected
        if (headlinesFragment.showingSavedItems) {
            // The item is removed, not hidden, so findItem for it returns null until the menu is
            // rebuilt; showFeed invalidates the menu for that reason.
            menu.removeItem(R.id.action_user_favorite);
        } else {
            menuItemArrayList.add(optionsMenu.findItem(R.id.action_user_favorite));
        }

        menuItemArrayList.add(optionsMenu.findItem(R.id.action_toggle_night_mode));
        menuItemArrayList.add(optionsMenu.findItem(R.id.action_remove_feed));
        menuItemArrayList.add(optionsMenu.findItem(R.id.action_add_feed));
        menuItemArrayList.add(optionsMenu.findItem(R.id.action_settings));

        // Each collected icon is wrapped into a tintable drawable and given the theme's secondary
        // text colour.
        final int secondaryTextColor = ThemeColors.getSecondaryTextColor(this, darkTheme);

        for (final MenuItem item : menuItemArrayList) {
            Drawable menuIcon = item.getIcon();

            if (menuIcon != null) {
                menuIcon = DrawableCompat.wrap(menuIcon);
                DrawableCompat.setTint(menuIcon, secondaryTextColor);
                item.setIcon(menuIcon);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        Logger.debug(TAG, "Selected options menu item: " + item.getTitle());

        if (itemId == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            startActivity(intent);
            return true;
        } else if (itemId == R.id.action_add_feed) {
            // null leaves out the could-not-detect message; any pendingInputUrl is still put in
            // the field.
            showAddFeedDialog(null);
            return true;
        } else if (itemId == R.id.action_remove_feed) {
            if (headlinesFragment != null) {
                Feed currentFeed = headlinesFragment.feed;

                // Only user-added feeds can be deleted; for others the error is logged, and the
                // toolbar title and drawer reset below still run.
                if (currentFeed != null && currentFeed.userAdded) {
                    currentFeed.delete();
                    // The fragment's feed and the stored pref_last_feed_id are both cleared before
                    // the empty state is shown, so neither still refers to the deleted feed.
                    headlinesFragment.feed = null;

                    // Remove from the preferences
                    Context context = headlinesFragment.getContext();
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    preferences.edit().putString("pref_last_feed_id", null).apply();

                    // Refresh UI
                    headlinesFragment.showEmptyState();
                } else {
                    Logger.error(HeadlinesFragment.TAG, "can't delete user added feed");
                }

                // Update the navigation drawer data
                setToolbarTitle(getString(R.string.app_name));

                // Make sure feeds are at the top level
                if (navigationView.menuMode != 1) {
                    navigationView.showCategories();
                }
            }
            // The item is consumed even when headlinesFragment is null and nothing changed.
            return true;
        } else if (itemId == R.id.action_user_favorite) {
            Feed currentFeed = headlinesFragment.feed;
            if (currentFeed != null) {
                currentFeed.userFavorite = !currentFeed.userFavorite;
                currentFeed.save();
                // The star is redrawn at once rather than waiting for onPrepareOptionsMenu.
                updateFavoriteIcon();
            }
            return true;
        } else if (itemId == R.id.action_toggle_large_headlines) {
            // The new value is the inverse of what AppPreferences reports; the event carries that
            // value to subscribers directly.
            final boolean largeHeadlines = !AppPreferences.isLargeHeadlines(this);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            preferences.edit().putBoolean("pref_show_large_headlines", largeHeadlines).apply();

            // Notify the headlines about the new setting
            HeadlineSizeChangedEvent event = new HeadlineSizeChangedEvent(largeHeadlines);
            EventBus.getDefault().post(event);

            // Log to analytics the user setting
            final Bundle bundle = new Bundle();
            bundle.putBoolean("value", largeHeadlines);
            AnalyticsHelper.logEvent(bundle, "settings_large_images");

            return true;
        } else if (itemId == R.id.action_text) {
            AppearanceDialogs.showTextSizeDialog(this);
            return true;
        } else if (itemId == R.id.action_toggle_night_mode) {
            AppearanceDialogs.showThemeDialog(this);
            return true;
        } else if (itemId == android.R.id.home) {
            // Only the drawer-open sub-menu case is consumed; any other home press falls through
            // to super.
            if (navigationView != null && drawerLayout.isDrawerOpen(Gravity.START)) {
                // Navigation drawer open
                if (navigationView.menuMode == 2) {
                    // Move to the parent menu but keep the drawer open
                    navigationView.showCategories();
                    return true;
                }
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        Logger.debug(TAG, "onNewIntent " + intent);
        super.onNewIntent(intent);

        // Intent extras
        Log.d(TAG, "Notification received. Intent extras: " + BundleFormatter.bundleToString(intent.getExtras()));

        // A notification's article_url takes precedence: when it is present the shortcut feed
        // extra is not looked at.
        boolean requestHandled = false;

        if (intent.getExtras() != null) {
            String articleUrl = intent.getExtras().getString("article_url");

            // A blank or missing article_url falls through to the shortcut feed lookup.
            if (!StringUtil.isBlank(articleUrl)) {
                openUrlInCustomTab(articleUrl);
                requestHandled = true;
            }
        }

        if (requestHandled) {
            return;
        }

        Feed pendingIntentFeed = feedFromIntent(intent);

        if (pendingIntentFeed != null) {
            showFeed(pendingIntentFeed);
        }
    }

    /**
     * Created in onCreate; setBackArrowMode and the drawer listener depend on it.
     */
    public DrawerToggle drawerToggle;

    // Back arrow
    public boolean backArrowShown = false;

    /**
     * With the indicator disabled, the toggle passes toolbar navigation clicks to the listener set
     * here, which routes them through onBackPressed like the system back key.
     */
    public final void setBackArrowMode(boolean showBackArrow) {
        if (showBackArrow) {
            drawerToggle.setDrawerIndicatorEnabled(false);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // Override back arrow listener
            if (!backArrowShown) {
                // backArrowShown stops a new listener being set each time the arrow mode is
                // requested again.
                drawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });

                backArrowShown = true;
            }
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            drawerToggle.setDrawerIndicatorEnabled(true);
            // Clearing the listener returns navigation clicks to the toggle's default drawer open
            // and close.
            drawerToggle.setToolbarNavigationClickListener(null);

            backArrowShown = false;
        }
    }

    public final void setToolbarIcon(final Bitmap icon) {
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        if (icon == null) {
            // Remove icon
            actionBar.setIcon(null);

            // Clearing toolbarIcon too makes the next setToolbarTitle drop the padding.
            toolbarIcon = null;
        } else {
            // Add icon
            final int iconSize = AppearanceDialogs.dpToPx(20);

            // Scaled to a square of dpToPx(20) pixels, ignoring the source aspect ratio; filter
            // false means nearest-neighbour sampling.
            final Bitmap tempBitmap = Bitmap.createScaledBitmap(icon, iconSize, iconSize, false);
            final BitmapDrawable drawableIcon = new BitmapDrawable(getResources(), tempBitmap);
            actionBar.setIcon(drawableIcon);

            toolbarIcon = drawableIcon;
        }
    }

    public final void setToolbarTitle(final String title) {
        final ActionBar actionBar = getSupportActionBar();

        if (actionBar == null) {
            return;
        }

        // A null or empty title clears the action bar title.
        if (title != null && !title.isEmpty()) {
            if (toolbarIcon != null) {
                // Add some extra spaces on the side of the icon for the title
                // to be not that close to it
                String displayTitle;
                // Bidi with DIRECTION_DEFAULT_LEFT_TO_RIGHT takes the base direction from the
                // first strong character, so an Arabic title gets the two spaces appended and a
                // Latin one gets them prepended.
                if (!new Bidi(title, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT).baseIsLeftToRight()) {
                    displayTitle = title + "  ";
                } else {
                    displayTitle = "  " + title;
                }

                actionBar.setTitle(displayTitle);
            } else {
                actionBar.setTitle(title);
            }
        } else {
            actionBar.setTitle(null);
        }
    }

    /**
     * The icon is set first because setToolbarTitle reads the toolbarIcon it leaves; in the other
     * order the title would be padded for the previous icon.
     */
    public final void setToolbarTitleAndIcon(final String title, final Bitmap icon) {
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        // Favicon
        setToolbarIcon(icon);

        setToolbarTitle(title);
    }

    /**
     * Shows a memory-cached favicon at once; otherwise sets the title without an icon and lets an
     * IconFetcher thread try the disk cache, which updates the toolbar only if it finds one.
     */
    public final void updateToolbarForFeed(final Feed feed) {
        // Search in memory
        final String website = feed.website;
        final Bitmap icon = FaviconCache.instance.getFromMemory(website);

        if (icon != null) {
            setToolbarTitleAndIcon(feed.title, icon);
        } else {
            final String feedTitle = feed.title;
            // Clearing the icon now keeps an earlier feed's favicon from sitting beside this title
            // while the disk read runs.
            setToolbarTitleAndIcon(feedTitle, null);

            // Search in disk
            final Thread feedIconThread = new Thread(new IconFetcher(this, website, feedTitle), "toolbar-icon-disk-fetch");
            // Each call starts its own named thread; IconFetcher posts any result back to the main
            // thread.
            feedIconThread.start();
        }
    }

    public final void openUrlInCustomTab(final String url) {
        if (url == null || url.length() == 0 || url.startsWith("file:///")) {
            return;
        }

        // Create a session on the bound custom tabs service
        final CustomTabsHolder holder = customTabsHolder;
        // With no bound client the session is cleared and the builder gets a null session; an
        // existing session is reused across calls while the client stays bound.
        final CustomTabsClient client = holder.client;
        if (client == null) {
            holder.session = null;
        } else if (holder.session == null) {
            holder.session = client.newSession(null);
        }

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder(holder.session);

        // Show the page title in the toolbar
        builder.setShowTitle(true);

        // Follow the app's dark theme setting
        int colorScheme;
        // Dark theme type 1 maps to the light scheme, 2 to dark, and any other value follows the
        // system.
        switch (AppPreferences.getDarkThemeType(this)) {
            case 1:
                colorScheme = CustomTabsIntent.COLOR_SCHEME_LIGHT;
                break;
            case 2:
                colorScheme = CustomTabsIntent.COLOR_SCHEME_DARK;
                break;
            default:
                colorScheme = CustomTabsIntent.COLOR_SCHEME_SYSTEM;
                break;
        }
        builder.setColorScheme(colorScheme);

        CustomTabsIntent customTabsIntent;
        try {
            // A failure while building abandons the open after printing the trace.
            customTabsIntent = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Keep the app alive while the custom tab is shown
            customTabsIntent.intent.putExtra("android.support.customtabs.extra.KEEP_ALIVE", new Intent()
                    .setClassName(this.getPackageName(), KeepAliveService.class.getCanonicalName()));

            Uri parsedUri = Uri.parse(url);

            String packageName = CustomTabsClient.getPackageName(this, null);
            // getPackageName with a null package list picks a default custom-tabs browser or
            // returns null when none exists; a VIEW intent is then tried, and with no handler
            // nothing opens.
            if (packageName == null) {
                // Open link in browser
                try {
                    Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, parsedUri);
                    startActivity(launchBrowserIntent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

                return;
            }
            // The tab intent is pinned to the same package onStart binds to.
            customTabsIntent.intent.setPackage(packageName);
            customTabsIntent.intent.setData(parsedUri);
            ContextCompat.startActivity(this, customTabsIntent.intent, null);
        } catch (Exception e) {
            // Errors from starting the tab end here and are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Leaving saved-items mode rebuilds the menu because onCreateOptionsMenu removed the favorite
     * item in that mode; the feed is then loaded and the drawer closed.
     */
    public final void showFeed(final Feed feed) {
        // Checks showingSavedItems as it is before the new feed loads.
        if (headlinesFragment.showingSavedItems) {
            // Update options menu
            invalidateOptionsMenu();
        }

        // Show headlines
        headlinesFragment.loadFeed(feed, false, false, true);

        // Close open drawer
        closeDrawer();
    }

    public final void showArticles(final Feed feed, final List<Item> items, final int position) {
        // A null feed is logged and ignored, leaving any pending request as it was.
        if (feed == null) {
            Logger.warn(TAG, "feed is null");
            return;
        }

        final long feedId = feed.getId();
        final ArticlePagerFragment articlesFragment = new ArticlePagerFragment();
        articlesFragment.showSavedArticles = false;
        articlesFragment.feedId = feedId;
        articlesFragment.pagePosition = position;
        articlesFragment.pagerDirectionReversed = false;

        // The same values also go into the arguments bundle, which the fragment gets back after
        // recreation, whereas plain fields are not kept.
        final Bundle arguments = new Bundle();
        arguments.putBoolean("show_saved_articles", false);
        arguments.putLong("feed_id", feedId);
        arguments.putInt("page_position", position);
        arguments.putBoolean("pager_direction_reversed", false);
        articlesFragment.setArguments(arguments);

        // feed and items are handed over only as fields, not through the arguments.
        articlesFragment.feed = feed;
        articlesFragment.setArticles(items);

        // Show headlines, remove loading dialog
        showArticlesFragment(articlesFragment);

        // Clear pending feed, pending articles and position
        if (pendingFeed != null) {
            // Cleared after the pager is added, so onPostResume does not show the same articles
            // again.
            pendingFeed = null;
        }
        if (pendingArticles != null) {
            pendingArticles = null;
        }
        if (pendingPagePosition != 0) {
            pendingPagePosition = 0;
        }
    }

    /**
     * Adds the pager over the headlines instead of replacing them; the back stack entry lets
     * onBackPressed's super remove it, with the same fade on enter, exit and pop.
     */
    public final void showArticlesFragment(final ArticlePagerFragment articlesFragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                .add(R.id.frame_container, articlesFragment, "FRAGMENT_TAG_ARTICLES")
                .addToBackStack(null)
                .commit();

        setBackArrowMode(true);

        // Lock the drawer closed while the articles are shown
        if (drawerLayout.getDrawerLockMode(Gravity.START) != DrawerLayout.LOCK_MODE_LOCKED_CLOSED) {
            // Locking closed stops edge swipes from opening the drawer over the pager;
            // onBackPressed releases it.
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
        }
    }

    /**
     * Returns early before the options menu exists or with no current feed; the star is tinted
     * like the other menu icons.
     */
    public final void updateFavoriteIcon() {
        if (optionsMenu == null) {
            return;
        }

        final MenuItem favoriteItem = optionsMenu.getItem(0);

        if (favoriteItem == null) {
            return;
        }

        final Feed currentFeed = headlinesFragment.feed;

        if (currentFeed == null) {
            return;
        }

        int favoriteIcon;
        if (currentFeed.userFavorite) {
            favoriteIcon = R.drawable.star_filled_24px;
        } else {
            favoriteIcon = R.drawable.star_24px;
        }

        // getDrawable can return null, in which case the icon is left as it was.
        final Drawable drawable = ContextCompat.getDrawable(this, favoriteIcon);

        if (drawable == null) {
            return;
        }

        final Drawable colorDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(colorDrawable, ThemeColors.getSecondaryTextColor(this, darkTheme));
        favoriteItem.setIcon(colorDrawable);
    }

    public final void showAddFeedDialog(String invalidUrl) {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        }

        androidx.appcompat.app.AlertDialog.Builder dialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(this);

        dialogBuilder.setTitle(getString(R.string.add_feed));

        // A non-null invalidUrl only adds the error message; the field is filled from
        // pendingInputUrl, not from this argument.
        if (invalidUrl != null) {
            dialogBuilder.setMessage(getString(R.string.cant_detect_feed) + ". " + getString(R.string.input_url_correctly) + ".");
        }

        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Cancel forgets the last submitted text so the next dialog opens empty.
                pendingInputUrl = null;
            }
        });

        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);
        input.setHint(getString(R.string.enter_feed_description));

        // Refills the field with the last submitted text, which stays set until Cancel.
        if (pendingInputUrl != null) {
            input.setText(pendingInputUrl);
        }

        dialogBuilder.setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                String inputUrl = input.getText().toString();
                // Empty input closes the dialog without starting a load or saving the text.
                if (inputUrl == null || inputUrl.length() == 0) {
                    return;
                }

                // The raw text is saved before it is normalised, so a refill shows what the user
                // typed, not the added suffix or scheme.
                pendingInputUrl = inputUrl;

                if (!inputUrl.contains(".")) {
                    inputUrl = inputUrl + ".com";
                }

                if (!inputUrl.startsWith("http")) {
                    inputUrl = "https://" + inputUrl;
                }

                progressDialog = ProgressDialog.show(
                        MainActivity.this,
                        getString(R.string.loading),
                        inputUrl,
                        true
                );

                FeedParser loader = feedLoader;

                // A parser still loading is stopped before the new one takes the field.
                if (loader != null && loader.loading) {
                    loader.stopParsing();
                    feedLoader = null;
                }

                feedLoader = new FeedParser(MainActivity.this, inputUrl, true, new FeedCallback(MainActivity.this, inputUrl));

                feedLoader.startParsing();
            }
        });

        final androidx.appcompat.app.AlertDialog dialog = dialogBuilder.create();

        // Padding
        final int leftPadding = AppearanceDialogs.dpToPx(20);
        final int rightPadding = AppearanceDialogs.dpToPx(20);

        // setView with spacing gives the field 20 dp side padding inside the dialog.
        dialog.setView(input, leftPadding, 0, rightPadding, 0);

        dialog.show();
    }

    // Event bus theme change
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChangeEvent(ThemeChangeEvent ignored) {
        // Recreating re-runs onCreate, which reads the theme again before super.onCreate;
        // ThreadMode.MAIN makes the bus call this on the UI thread.
        recreate();
    }

    // Event bus Remove Ads
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveAdsEvent(AdsRemovedEvent event) {
        Logger.info(TAG, "onRemoveAdsEvent called");

        // Set so onResume stops calling adView.d(); the banner is hidden, and interstitialAd.c
        // receives null where AdLoadCallback passed a FullscreenAdCallback.
        adsRemoved = true;
        if (adView != null) {
            adView.c();
            adView.setVisibility(View.GONE);
        }
        if (interstitialAd != null) {
            interstitialAd.c(null);
        }
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();

        // Shows the stored article request after resume, when fragment transactions can be
        // committed without state loss; showArticles clears the pending fields.
        if (pendingFeed != null) {
            showArticles(pendingFeed, pendingArticles, pendingPagePosition);
        }
    }

    public final void closeDrawer() {
        // A locked-open drawer is reset to LOCK_MODE_UNDEFINED before closing; a LOCKED_CLOSED
        // lock from showArticlesFragment is left as it is.
        if (isDrawerLockedOpen()) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED, Gravity.START);
        }

        // Default
        drawerLayout.closeDrawers();
    }

    /**
     * Checks only the Gravity.START drawer.
     */
    public final boolean isDrawerLockedOpen() {
        return drawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_LOCKED_OPEN;
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // Show/Hide the large headline setting on large screens
        final MenuItem toggleLargeHeadlinesMenuItem = menu.findItem(R.id.action_toggle_large_headlines);

        // Large screens drop the item entirely; otherwise its checkmark is set from the stored
        // setting each time the menu is prepared.
        if (ScreenUtils.isLargeScreen()) {
            menu.removeItem(R.id.action_toggle_large_headlines);
        } else if (toggleLargeHeadlinesMenuItem != null) {
            toggleLargeHeadlinesMenuItem.setChecked(AppPreferences.isLargeHeadlines(this));
        }

        // Update favorites icon
        if (!headlinesFragment.showingSavedItems) {
            // In saved-items mode the favorite and delete items are left untouched.
            final MenuItem favoriteItem = menu.findItem(R.id.action_user_favorite);
            if (favoriteItem != null) {
                // Unlike updateFavoriteIcon, a null feed here still gets the empty star.
                if (headlinesFragment.feed != null && headlinesFragment.feed.userFavorite) {
                    favoriteItem.setIcon(ContextCompat.getDrawable(this, R.drawable.star_filled_24px));
                } else {
                    favoriteItem.setIcon(ContextCompat.getDrawable(this, R.drawable.star_24px));
                }

                // Colorize
                Drawable menuDrawable = favoriteItem.getIcon();
                if (menuDrawable != null) {
                    int secondaryTextColor = ThemeColors.getSecondaryTextColor(this, darkTheme);
                    menuDrawable = DrawableCompat.wrap(menuDrawable);
                    DrawableCompat.setTint(menuDrawable, secondaryTextColor);
                    favoriteItem.setIcon(menuDrawable);
                }
            }

            // Show/hide delete feed option
            final MenuItem removeFeedItem = menu.findItem(R.id.action_remove_feed);
            if (removeFeedItem != null) {
                // Delete is offered only for a user-added feed and is titled with its name; a null
                // title leaves the delete_feed string followed by a space.
                if (headlinesFragment.feed != null && headlinesFragment.feed.userAdded) {
                    String feedTitle = headlinesFragment.feed.title;

                    if (feedTitle == null) {
                        feedTitle = "";
                    }

                    removeFeedItem.setTitle(getString(R.string.delete_feed) + " " + feedTitle);
                    removeFeedItem.setVisible(true);
                } else {
                    removeFeedItem.setVisible(false);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final void onStart() {
        super.onStart();

        // Custom tab
        final Context context = this;
        final CustomTabsHolder holder = customTabsHolder;

        // Binds only while no client is connected and a custom-tabs browser exists; the connection
        // is kept on the holder so onStop can unbind it.
        if (holder.client == null) {
            final String packageName = CustomTabsClient.getPackageName(this, null);
            if (packageName != null) {
                CustomTabsClient.bindCustomTabsService(context, packageName, holder.connection = new CustomTabsConnection(holder));
            }
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

        CustomTabsHolder holder = customTabsHolder;

        // Custom tabs
        final CustomTabsConnection connection = holder.connection;
        // Unbinding and clearing client, session and connection makes the next onStart bind again
        // and the next open create a new session; with nothing bound there is nothing to release.
        if (connection != null) {
            unbindService(connection);
            holder.client = null;
            holder.session = null;
            holder.connection = null;
        }
    }

    @Override
    public final void onPause() {
        // Ad
        if (adView != null) {
            // adView.c() runs before super.onPause whenever a banner exists, even after ads were
            // removed.
            adView.c();
        }

        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Ad
        if (adView != null && !adsRemoved) {
            // Runs after super.onResume and is skipped once ads are removed.
            adView.d();
        }
    }

    /**
     * Set once in onCreate before super; theme changes recreate the activity instead of updating
     * this, and onConfigurationChanged compares the night mode against it.
     */
    public boolean darkTheme;

    @Override
    public final void onDestroy() {
        // Ad
        if (adView != null) {
            adView.a();
        }

        // Stop loading feeds
        final FeedParser loader = this.feedLoader;

        // Its FeedCallback was built with this activity, so a parse still loading is stopped as
        // the activity is destroyed.
        if (loader != null && loader.loading) {
            loader.stopParsing();
            feedLoader = null;
        }

        // Matches the register in onCreate; EventBus holds subscribers strongly, so without this
        // the destroyed activity would keep receiving events.
        EventBus.getDefault().unregister(this);

        super.onDestroy();
    }
}
