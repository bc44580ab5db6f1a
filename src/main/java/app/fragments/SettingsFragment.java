package app.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;

import androidx.appcompat.app.e_2;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.v_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import app.billing.AnalyticsHelper;
import app.billing.AppPreferences;
import app.billing.AppearanceDialogs;
import app.billing.BillingManager;
import app.billing.Logger;
import app.billing.PurchaseWhenConnected;
import app.billing.RestoreWhenConnected;
import app.billing.ScreenUtils;
import app.billing.ThemeColors;

import com.belvadex.newsplus.NPApplication;
import com.belvadex.techport.R;
import com.google.android.gms.internal.ads.df1;
import com.google.android.material.snackbar.Snackbar;

/**
 * Settings screen inflated from R.xml.preferences, with clicks dispatched by preference key.
 */
public class SettingsFragment extends androidx.preference.b_2 {

    static {
        Logger.makeTag(ArticleFragment.class);
    }

    /**
     * Inflates the hierarchy and selects the sub-screen named by key, or the root when key is
     * null. It installs that screen, then adjusts summaries, icons and which items stay visible.
     */
    @Override
    public final void g0(String key) {
        androidx.preference.e_2 preferenceManager = this.l0;
        if (preferenceManager == null) {
            // Throws if called before super.onCreate.
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = Y();
        Preference screen;
        // The flag stays true only from inflation until the collected editor has been applied
        // once.
        preferenceManager.e = true;
        q1.e_2 inflater = new q1.e_2(context, preferenceManager);
        XmlResourceParser xml = context.getResources().getXml(R.xml.preferences);
        try {
            screen = inflater.c(xml);
        } finally {
            // The XML parser is closed even if inflation throws.
            xml.close();
        }
        ((PreferenceScreen)screen).n(preferenceManager);
        SharedPreferences.Editor editor = preferenceManager.d;
        if (editor != null) {
            editor.apply();
        }
        preferenceManager.e = false;
        PreferenceScreen preferenceScreen;
        if (key != null) {
            Preference found = ((PreferenceScreen)screen).C(key);
            // A key naming a non-screen preference, or no preference at all, throws
            // IllegalArgumentException.
            if (!(found instanceof PreferenceScreen)) {
                throw new IllegalArgumentException(df1.c("Preference object with key ", key, " is not a PreferenceScreen"));
            }
            preferenceScreen = (PreferenceScreen)found;
        } else {
            preferenceScreen = (PreferenceScreen)screen;
        }
        androidx.preference.e_2 manager = this.l0;
        PreferenceGroup oldScreen = manager.g;
        boolean changed;
        // Installing the same screen again does nothing. A different screen first has q() called
        // on the old one.
        if (preferenceScreen != oldScreen) {
            if (oldScreen != null) {
                oldScreen.q();
            }
            manager.g = preferenceScreen;
            changed = true;
        } else {
            changed = false;
        }
        if (changed && preferenceScreen != null) {
            n0 = true;
            if (o0_3) {
                // Message 1 is posted only when none is pending, so repeated calls coalesce into
                // one.
                if (!q0.hasMessages(1)) {
                    q0.obtainMessage(1).sendToTarget();
                }
            }
        }
        Preference mypreference = b("dark_theme");
        if (mypreference != null) {
            Context ctx = l();
            String summary;
            // Theme types 0, 1 and 2 map to system, light and dark. Any other value leaves an
            // empty summary.
            switch (AppPreferences.getDarkThemeType(ctx)) {
                case 0:
                    summary = ctx.getString(R.string.appearance_sync_system);
                    break;
                case 1:
                    summary = ctx.getString(R.string.appearance_light);
                    break;
                case 2:
                    summary = ctx.getString(R.string.appearance_dark);
                    break;
                default:
                    summary = "";
                    break;
            }
            mypreference.y(summary);
        }
        SettingsIconMap map = new SettingsIconMap();
        boolean isDarkTheme = ThemeColors.isDarkTheme(l());
        int secondaryTextColor = ThemeColors.getSecondaryTextColor(l(), isDarkTheme);
        // Each icon is tinted with the theme's secondary text colour. It is assigned only when it
        // differs from the current one.
        for (String prefKey : map.keySet()) {
            mypreference = b(prefKey);
            if (mypreference == null) {
                continue;
            }
            Integer res = map.get(prefKey);
            if (res == null) {
                continue;
            }
            Drawable icon = m0.f_2.b(s(), res, null);
            if (icon != null) {
                o0.a_2.g(icon, secondaryTextColor);
                if (mypreference.z != icon) {
                    mypreference.z = icon;
                    mypreference.y = 0;
                    mypreference.k();
                }
            }
        }
        mypreference = b("clear_cache");
        if (mypreference != null) {
            long size = ((u3.e_2) o5.k_2.e().g()).l.b();
            // A negative reported size is clamped, so it displays as zero bytes rather than a
            // negative size.
            if (size < 0) {
                size = 0;
            }
            Logger.debug("cache", "cache size " + size);
            String readable = Formatter.formatShortFileSize(l(), size);
            mypreference.y(readable);
        }
        mypreference = b("version");
        if (mypreference != null) {
            // Without l(), or if the package lookup fails, the summary reads "N/A (0)".
            int versionCode = 0;
            String versionName = "N/A";
            if (l() != null) {
                try {
                    PackageInfo pInfo = l().getPackageManager().getPackageInfo(l().getPackageName(), 0);
                    versionName = pInfo.versionName;
                    versionCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            mypreference.y(versionName + " (" + versionCode + ")");
        }
        TwoStatePreference largePref = (TwoStatePreference)b("large_headlines");
        if (largePref != null) {
            // On large screens the toggle is removed from the general category. Otherwise its
            // icon, checked state and change listener come from the stored setting.
            if (ScreenUtils.isLargeScreen()) {
                PreferenceGroup category = (PreferenceCategory)b("preference_category_general");
                if (category != null) {
                    category.F(largePref);
                }
            } else {
                updateLargeHeadlinesIcon();
                largePref.C(AppPreferences.isLargeHeadlines(l()));
                largePref.t = new LargeHeadlinesListener(this);
            }
        }
        PreferenceGroup category = (PreferenceCategory)b("preference_category_ads");
        if (category != null) {
            Context ctx = o();
            // The purchase flag is read from the default shared preferences file. With it set, the
            // buy and restore items are removed; otherwise the thank-you item is removed.
            SharedPreferences pref = ctx.getSharedPreferences(androidx.preference.e_2.a(ctx), 0);
            boolean removedAds = pref.getBoolean("removed_ads", false);
            if (removedAds) {
                mypreference = b("remove_ads");
                if (mypreference != null) {
                    category.F(mypreference);
                }
                mypreference = b("restore_purchase");
                if (mypreference != null) {
                    category.F(mypreference);
                }
            } else {
                mypreference = b("removed_ads");
                if (mypreference != null) {
                    category.F(mypreference);
                }
            }
        }
    }

    @Override
    public final boolean f(Preference preference) {
        // Keys handled here return true. A null key or an unmatched key goes to super.f.
        String key = preference.A;
        if (key != null) {
            boolean result;
            Bundle bundle;
            Intent callIntent;
            switch (key) {
                case "dark_theme":
                    AppearanceDialogs.showThemeDialog(l());
                    return true;
                case "clear_cache":
                    // clear the cached images
                    o5.f_2 pipeline = l4.b_2.a();
                    pipeline.a();
                    pipeline.g.d();
                    pipeline.h.d();
                    Preference mypreference = b("clear_cache");
                    if (mypreference != null) {
                        // Clearing the summary avoids showing the old size. The analytics bundle
                        // records size and count as read after the clear.
                        mypreference.y((String)null);
                    }
                    if (W != null) {
                        Snackbar.h(W, v(R.string.cache_cleared), Snackbar.LENGTH_SHORT).i();
                    }
                    Bundle cacheBundle = new Bundle();
                    cacheBundle.putLong("cache_size", ((u3.e_2) o5.k_2.e().g()).l.b());
                    cacheBundle.putLong("cache_count", ((u3.e_2) o5.k_2.e().g()).l.a());
                    AnalyticsHelper.logEvent(cacheBundle, "settings_clear_image_cache");
                    return true;
                case "restore_purchase":
                    AnalyticsHelper.logSimpleEvent("ads_restore_pressed");
                    if (l() != null) {
                        // The callback and activity are set on the shared manager before starting.
                        // If client.D() is false, the restore runs from the connect callback.
                        BillingManager manager = NPApplication.instance.adsManager;
                        FragmentActivity activity = l();
                        manager.callback = new RestorePurchaseResultListener(this);
                        manager.activity = activity;
                        if (manager.client.D()) {
                            manager.restorePurchases();
                        } else {
                            manager.connect(new RestoreWhenConnected(manager));
                        }
                    }
                    return true;
                case "privacy":
                    result = openUrl("http://apps.example/privacy-policy.html");
                    return true;
                case "removed_ads":
                    if (l() != null){
                        e_2.a_2 builder = new e_2.a_2(l());
                        builder.a.d = v(R.string.thank_you);
                        builder.a.f = builder.a.a.getText(R.string.ads_purchase_thanks);
                        builder.b(null);
                        e_2 dialog = builder.a();
                        dialog.show();
                    }
                    return true;
                case "rate":
                    ad.e_2.a(l());
                    AnalyticsHelper.logSimpleEvent("settings_rate");
                    return true;
                case "website":
                    result = openUrl("http://site.example/");
                    return true;
                case "facebook":
                    AnalyticsHelper.logSimpleEvent("settings_show_facebook_page");
                    // Tries the app deep link first and falls back to the web page when nothing
                    // handles it.
                    result = openUrl("fb://page/123456789012345");
                    if (!result) {
                        result = openUrl("https://www.facebook.com/123456789012345");
                    }
                    return true;
                case "remove_ads":
                    AnalyticsHelper.logSimpleEvent("ads_remove_pressed");
                    if (l() != null) {
                        // The callback and activity are set on the shared manager before starting.
                        // If client.D() is false, the purchase runs from the connect callback.
                        BillingManager manager = NPApplication.instance.adsManager;
                        FragmentActivity activity = l();
                        manager.callback = new RemoveAdsResultListener(this);
                        manager.activity = activity;
                        if (manager.client.D()) {
                            manager.purchaseRemoveAds();
                        } else {
                            manager.connect(new PurchaseWhenConnected(manager));
                        }
                    }
                    return true;
                case "more_apps":
                    AnalyticsHelper.logSimpleEvent("settings_more_apps");
                    // Tries the store scheme first, then the web store page.
                    if (!openUrl("market://dev?id=1234567890123456789")) {
                        openUrl("https://play.google.com/store/apps/dev?id=1234567890123456789");
                    }
                    return true;
                case "share":
                    callIntent = new Intent(Intent.ACTION_SEND);
                    callIntent.setType("text/plain");
                    if (l() != null) {
                        Context ctx = l();
                        String packageName = ctx.getApplicationContext().getPackageName();
                        // The link is attached only for a non-empty package name. Title and
                        // subject are attached only when the app label lookup succeeds.
                        if (packageName != null && packageName.length() > 0) {
                            callIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                        }
                        ctx = l();
                        String appName = null;
                        try {
                            Context appContext = ctx.getApplicationContext();
                            ApplicationInfo applicationInfo = appContext.getPackageManager().getApplicationInfo(appContext.getApplicationInfo().packageName, 0);
                            appName = appContext.getPackageManager().getApplicationLabel(applicationInfo).toString();
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                        if (appName != null && appName.length() > 0) {
                            callIntent.putExtra(Intent.EXTRA_TITLE, appName);
                            callIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                        }
                    }
                    Intent shareIntent = Intent.createChooser(callIntent, null);
                    v_2 host = I;
                    // Throws IllegalStateException when the fragment has no host, even if the
                    // intent was built.
                    if (host == null) {
                        throw new IllegalStateException("Fragment " + this + " not attached to Activity");
                    }
                    k0.a_2.a_3.b(host.q, shareIntent, null);
                    bundle = new Bundle();
                    bundle.putString("content_type", "app");
                    AnalyticsHelper.logEvent(bundle, "share");
                    return true;
                case "contact":
                    Context ctx = o();
                    if (ctx != null) {
                        String address = "contact@mail.example";
                        String title = v(R.string.app_name);
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        // A mailto: data URI with ACTION_SENDTO limits the targets to email apps.
                        // If none resolves, a snackbar is shown, but only when W is set.
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        boolean found = false;
                        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                            ctx.startActivity(intent);
                            found = true;
                        }
                        if (!found) {
                            if (W != null) {
                                Snackbar.h(W, v(R.string.no_email_title), Snackbar.LENGTH_SHORT).i();
                            }
                        }
                    }
                    return true;
            }
        }
        return super.f(preference);
    }

    /**
     * The analytics event is logged even when nothing opens. Returns true only if an activity
     * resolved the URL and was started.
     */
    public final boolean openUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("content", url);
        AnalyticsHelper.logEvent(bundle, "settings_show_website");
        Context ctx = o();
        if (ctx == null) {
            return false;
        }
        ctx = o();
        boolean result = false;
        Uri address = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, address);
        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
            ctx.startActivity(intent);
            result = true;
        }
        return result;
    }

    /**
     * Swaps the large or small icon to match the stored setting, tinted like the other icons. It
     * is assigned only when it differs.
     */
    public final void updateLargeHeadlinesIcon() {
        boolean isDarkTheme = ThemeColors.isDarkTheme(l());
        int secondaryTextColor = ThemeColors.getSecondaryTextColor(l(), isDarkTheme);
        Preference largePref = b("large_headlines");
        if (largePref == null) {
            return;
        }
        int res = AppPreferences.isLargeHeadlines(l()) ? R.drawable.photo_size_select_large_24px : R.drawable.photo_size_select_small_24px;
        Drawable icon = m0.f_2.b(s(), res, null);
        if (icon != null) {
            o0.a_2.g(icon, secondaryTextColor);
            if (largePref.z != icon) {
                largePref.z = icon;
                largePref.y = 0;
                largePref.k();
            }
        }
    }
}
