/*
 * Sets up app-wide services once per process. The base context is wrapped for locale first;
 * onCreate then publishes the singleton, opens the database, seeds it from assets and starts a
 * sync only after both categories and feeds are marked imported. It then configures date formats,
 * the favicon and general caches, analytics, ads and the billing manager. Finally, a background
 * thread restores purchases unless the "removed_ads" preference is already set. Both low-memory
 * callbacks clear the same three caches.
 */
package com.belvadex.newsplus;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.activeandroid.ActiveAndroid;
import com.belvadex.techport.R;
import com.google.android.gms.ads.MobileAds;

import app.billing.AnalyticsHelper;
import app.billing.AppPreferences;
import app.billing.BillingManager;
import app.billing.DateFormatting;
import app.billing.FinishOnZeroConsumer;
import app.billing.LocaleContextWrapper;
import app.billing.Logger;
import app.billing.PlainTextCache;

import app.feeds.Category;
import app.feeds.Feed;

import app.cache.CacheManager;

import favicon.FaviconCache;

import sync.DataSeeder;
import sync.SyncManager;

public class NPApplication extends MultiDexApplication {

    static {
        Logger.getLogger(NPApplication.class);
    }

    /**
     * Created in onCreate and read by the background purchase check started there.
     */
    public BillingManager adsManager;
    public String adsSku;
    public static NPApplication instance;
    // The article HTML template, read from assets once by ArticleHtmlLoader.
    public String articleTemplate;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Assigned before any initialization step, so the static handle is already set while those
        // steps run.
        instance = this;

        Logger.enabled = false;

        // Require context to initialize ActiveAndroid
        final Context context = getApplicationContext();

        // Database
        ActiveAndroid.initialize(context);

        // BEGIN - Database seeding on startup
        DataSeeder.seedFromAssets();

        // Sync only once categories and feeds have been imported
        if(AppPreferences.isDbImported(context, Category.class) && AppPreferences.isDbImported(context, Feed.class)) {
            // Depends on the seeding call above having run first, since that call precedes the
            // import-flag check.
            SyncManager.startSyncIfOnline();
        }
        // END -- Database seeding

        // Date formats
        DateFormatting.setLocale(LocaleContextWrapper.locale);

        // Favicons
        FaviconCache.initialize(this, getCacheDir());

        CacheManager.initialize(this);

        // Analytics
        AnalyticsHelper.initialize(context);

        // Ads
        MobileAds.a(context);

        // Product id from resources, handed to the billing manager constructed below.
        final String sku = getString(R.string.remove_ads_sku);

        // In-App Purchases
        adsManager = new BillingManager(this, sku);

        // Check purchases on a background thread unless ads were already removed
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the default shared preferences through the manager's own context; mode 0
                // is private, and a missing "removed_ads" key defaults to false, so purchases are
                // checked unless the flag was stored as true.
                final Context managerContext = adsManager.context;
                if(!managerContext.getSharedPreferences(android.preference.PreferenceManager.getDefaultSharedPreferencesName(managerContext), 0).getBoolean("removed_ads", false)) {
                    // Callback and activity are cleared, so this restore runs with no screen
                    // attached to the manager.
                    adsManager.callback = null;
                    adsManager.activity = null;

                    // A connected client restores immediately; otherwise a connection is started
                    // and the consumer built around the manager is passed as its listener.
                    if(adsManager.billingClient.isReady()) {
                        adsManager.restorePurchases();
                    } else {
                        adsManager.startConnection(new FinishOnZeroConsumer(adsManager));
                    }
                }
            }
        }).start();
    }

    @Override
    public final void onLowMemory() {
        super.onLowMemory();
        // The three caches are cleared identically here and in onTrimMemory.
        CacheManager.getInstance().clearMemory();
        FaviconCache.getInstance().evictUnused();
        PlainTextCache.getInstance().clear();
    }

    @Override
    public final void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Runs at every trim level, without inspecting level.
        CacheManager.getInstance().clearMemory();
        FaviconCache.getInstance().evictUnused();
        PlainTextCache.getInstance().clear();
    }
}
