/*
 * Builds the settings screen from the preferences XML and reacts to taps on it. Setup fills in
 * summaries and tinted icons, hides the large-headlines switch on large screens, and shows either
 * the purchase entries or the thank-you entry according to the stored removed_ads flag. Taps are
 * routed by key to dialogs, cache clearing, billing flows, external links, sharing and email. The
 * billing taps give the shared BillingManager a result listener and this fragment's activity
 * before requesting. openUrl is the common path for links: it logs each attempt and tells the
 * caller whether a fallback is needed.
 */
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

import androidx.preference.PreferenceManager;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;

import app.billing.AnalyticsHelper;
import app.billing.AppPreferences;
import app.billing.AppearanceDialogs;
import app.billing.BillingManager;
import app.billing.Logger;
import app.billing.ExitOnZeroConsumer;
import app.billing.FinishOnZeroConsumer;
import app.billing.ScreenUtils;
import app.billing.ThemeColors;

import com.belvadex.newsplus.NPApplication;
import com.belvadex.techport.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.google.android.material.snackbar.Snackbar;

public class SettingsFragment extends androidx.preference.PreferenceFragmentCompat {

    static {
        Logger.makeTag(ArticleFragment.class);
    }

    /**
     * Every section after inflation looks its preference up by key and skips it when the key is
     * absent, so the XML can omit any of these entries.
     */
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String key) {
        // Throws if called before super.onCreate.
        // The flag stays true only from inflation until the collected editor has been applied
        // once.
        // The XML parser is closed even if inflation throws.
        // A key naming a non-screen preference, or no preference at all, throws
        // IllegalArgumentException.
        // Installing the same screen again does nothing. A different screen first has onDetached() called
        // on the old one.
        // Message 1 is posted only when none is pending, so repeated calls coalesce into
        // one.
        setPreferencesFromResource(R.xml.preferences, key);
        // The summary follows the stored dark theme type: 0 is sync-with-system, 1 is light, 2 is
        // dark, and any other value gives an empty summary.
        Preference mypreference = findPreference("dark_theme");
        if (mypreference != null) {
            Context ctx = getActivity();
            String summary;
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
            mypreference.setSummary(summary);
        }
        // For each key in the icon map whose preference exists on this screen, the drawable is
        // tinted with the theme's secondary text color and set as the icon. Keys without a
        // preference are skipped.
        SettingsIconMap map = new SettingsIconMap();
        boolean isDarkTheme = ThemeColors.isDarkTheme(getActivity());
        int secondaryTextColor = ThemeColors.getSecondaryTextColor(getActivity(), isDarkTheme);
        for (String prefKey : map.keySet()) {
            mypreference = findPreference(prefKey);
            if (mypreference == null) {
                continue;
            }
            Integer res = map.get(prefKey);
            if (res == null) {
                continue;
            }
            Drawable icon = ResourcesCompat.getDrawable(getResources(), res, null);
            if (icon != null) {
                DrawableCompat.setTint(icon, secondaryTextColor);
                mypreference.setIcon(icon);
            }
        }
        mypreference = findPreference("clear_cache");
        if (mypreference != null) {
            // The size is the Fresco main disk cache size in bytes. A negative value is clamped to
            // 0 so the summary never shows a negative size.
            long size = ImagePipelineFactory.getInstance().getMainFileCache().getSize();
            if (size < 0) {
                size = 0;
            }
            Logger.debug("cache", "cache size " + size);
            // This turns the byte count into a short human-readable size string for the summary.
            String readable = Formatter.formatShortFileSize(getActivity(), size);
            mypreference.setSummary(readable);
        }
        mypreference = findPreference("version");
        if (mypreference != null) {
            // Without getActivity(), or if the package lookup fails, the summary reads "N/A (0)".
            int versionCode = 0;
            String versionName = "N/A";
            if (getActivity() != null) {
                try {
                    PackageInfo pInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
                    versionName = pInfo.versionName;
                    versionCode = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // The summary takes the form versionName (versionCode).
            mypreference.setSummary(versionName + " (" + versionCode + ")");
        }
        TwoStatePreference largePref = findPreference("large_headlines");
        if (largePref != null) {
            // On large screens the switch is removed from the general category instead of being
            // set up. So the icon, checked state and listener are only set up on smaller screens.
            if (ScreenUtils.isLargeScreen()) {
                PreferenceGroup category = findPreference("preference_category_general");
                if (category != null) {
                    category.removePreference(largePref);
                }
            } else {
                updateLargeHeadlinesIcon();
                // The checked state comes from AppPreferences, the same store the change listener
                // writes to.
                largePref.setChecked(AppPreferences.isLargeHeadlines(getActivity()));
                largePref.setOnPreferenceChangeListener(new LargeHeadlinesListener(this));
            }
        }
        // The removed_ads flag in the default shared preferences decides which ads entries stay.
        // When it is set, remove_ads and restore_purchase are removed and only the removed_ads
        // thank-you entry is left. Otherwise that thank-you entry is removed. A missing flag
        // counts as false.
        PreferenceGroup category = findPreference("preference_category_ads");
        if (category != null) {
            Context ctx = getContext();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            boolean removedAds = pref.getBoolean("removed_ads", false);
            if (removedAds) {
                mypreference = findPreference("remove_ads");
                if (mypreference != null) {
                    category.removePreference(mypreference);
                }
                mypreference = findPreference("restore_purchase");
                if (mypreference != null) {
                    category.removePreference(mypreference);
                }
            } else {
                mypreference = findPreference("removed_ads");
                if (mypreference != null) {
                    category.removePreference(mypreference);
                }
            }
        }
    }

    @Override
    public final boolean onPreferenceTreeClick(Preference preference) {
        // Keys handled here return true. A null key or an unmatched key goes to the superclass.
        String key = preference.getKey();
        if (key != null) {
            boolean result;
            Bundle bundle;
            Intent callIntent;
            switch (key) {
                case "dark_theme":
                    AppearanceDialogs.showThemeDialog(getActivity());
                    return true;
                case "clear_cache":
                    // clear the cached images
                    ImagePipeline pipeline = Fresco.getImagePipeline();
                    // Both the memory and disk caches are cleared. The summary is then blanked
                    // rather than recomputed.
                    pipeline.clearMemoryCaches();
                    pipeline.clearDiskCaches();
                    Preference mypreference = findPreference("clear_cache");
                    if (mypreference != null) {
                        mypreference.setSummary((String)null);
                    }
                    if (getView() != null) {
                        Snackbar.make(getView(), getString(R.string.cache_cleared), Snackbar.LENGTH_SHORT).show();
                    }
                    // The size and count are read after clearing, so the event records what is
                    // left in the main file cache, not what was removed.
                    Bundle cacheBundle = new Bundle();
                    cacheBundle.putLong("cache_size", ImagePipelineFactory.getInstance().getMainFileCache().getSize());
                    cacheBundle.putLong("cache_count", ImagePipelineFactory.getInstance().getMainFileCache().getCount());
                    AnalyticsHelper.logEvent(cacheBundle, "settings_clear_image_cache");
                    return true;
                case "restore_purchase":
                    // The press is logged even when no activity is attached and nothing else
                    // happens.
                    AnalyticsHelper.logSimpleEvent("ads_restore_pressed");
                    if (getActivity() != null) {
                        BillingManager manager = NPApplication.instance.adsManager;
                        FragmentActivity activity = getActivity();
                        // Callback and activity are stored on the shared manager before any
                        // request, because results are delivered through them. A later purchase
                        // tap replaces both with its own listener.
                        manager.callback = new RestorePurchaseResultListener(this);
                        manager.activity = activity;
                        // If the billing client is ready, the restore runs directly. Otherwise the
                        // connection is started with a FinishOnZeroConsumer built on the manager.
                        if (manager.billingClient.isReady()) {
                            manager.restorePurchases();
                        } else {
                            manager.startConnection(new FinishOnZeroConsumer(manager));
                        }
                    }
                    return true;
                case "privacy":
                    // The tap is consumed whether or not any app could open the page.
                    result = openUrl("http://apps.example/privacy-policy.html");
                    return true;
                case "removed_ads":
                    // This shows the same thank-you dialog as a successful purchase, but OK only
                    // dismisses it and does not recreate the activity.
                    if (getActivity() != null){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.thank_you));
                        builder.setMessage(builder.getContext().getText(R.string.ads_purchase_thanks));
                        builder.setPositiveButton(android.R.string.ok, null);
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                    return true;
                case "rate":
                    ad.StorePage.open(getActivity());
                    AnalyticsHelper.logSimpleEvent("settings_rate");
                    return true;
                case "website":
                    result = openUrl("http://site.example/");
                    return true;
                case "facebook":
                    AnalyticsHelper.logSimpleEvent("settings_show_facebook_page");
                    result = openUrl("fb://page/123456789012345");
                    if (!result) {
                        result = openUrl("https://www.facebook.com/123456789012345");
                    }
                    return true;
                case "remove_ads":
                    AnalyticsHelper.logSimpleEvent("ads_remove_pressed");
                    if (getActivity() != null) {
                        BillingManager manager = NPApplication.instance.adsManager;
                        FragmentActivity activity = getActivity();
                        manager.callback = new RemoveAdsResultListener(this);
                        manager.activity = activity;
                        // If the client is ready, product details are queried right away.
                        // Otherwise the connection is started with an ExitOnZeroConsumer built on
                        // the manager.
                        if (manager.billingClient.isReady()) {
                            manager.queryProductDetails();
                        } else {
                            manager.startConnection(new ExitOnZeroConsumer(manager));
                        }
                    }
                    return true;
                case "more_apps":
                    AnalyticsHelper.logSimpleEvent("settings_more_apps");
                    if (!openUrl("market://dev?id=1234567890123456789")) {
                        openUrl("https://play.google.com/store/apps/dev?id=1234567890123456789");
                    }
                    return true;
                case "share":
                    callIntent = new Intent(Intent.ACTION_SEND);
                    callIntent.setType("text/plain");
                    // Without an activity the share intent has only its text/plain type: no link,
                    // title or subject.
                    if (getActivity() != null) {
                        Context ctx = getActivity();
                        String packageName = ctx.getApplicationContext().getPackageName();
                        // The shared text is the Play Store listing link for this package. The app
                        // label from the package manager becomes both title and subject, but only
                        // when it is non-empty.
                        if (packageName != null && packageName.length() > 0) {
                            callIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + packageName);
                        }
                        ctx = getActivity();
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
                    // A null chooser title makes the system use its default chooser heading.
                    Intent shareIntent = Intent.createChooser(callIntent, null);
                    startActivity(shareIntent);
                    bundle = new Bundle();
                    bundle.putString("content_type", "app");
                    AnalyticsHelper.logEvent(bundle, "share");
                    return true;
                case "contact":
                    Context ctx = getContext();
                    if (ctx != null) {
                        String address = "contact@mail.example";
                        String title = getString(R.string.app_name);
                        Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setData(Uri.parse("mailto:"));
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        boolean found = false;
                        // resolveActivity checks that some email app can take the mailto intent
                        // before it is started. If none can, a Snackbar says so, but only while
                        // the fragment has a view.
                        if (intent.resolveActivity(ctx.getPackageManager()) != null) {
                            ctx.startActivity(intent);
                            found = true;
                        }
                        if (!found) {
                            if (getView() != null) {
                                Snackbar.make(getView(), getString(R.string.no_email_title), Snackbar.LENGTH_SHORT).show();
                            }
                        }
                    }
                    return true;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Logs the URL as settings_show_website on every call, even when it then returns false because
     * there is no context. It returns true only after an activity that resolves the ACTION_VIEW
     * intent has been started, so callers use false to try a fallback address.
     */
    public final boolean openUrl(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("content", url);
        AnalyticsHelper.logEvent(bundle, "settings_show_website");
        Context ctx = getContext();
        if (ctx == null) {
            return false;
        }
        ctx = getContext();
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
     * Chooses the large or small photo-size drawable from the stored setting and tints it with the
     * secondary text color, matching the icons set during setup. It does nothing when no
     * large_headlines preference is found. It runs during setup and again after each change to the
     * switch.
     */
    public final void updateLargeHeadlinesIcon() {
        boolean isDarkTheme = ThemeColors.isDarkTheme(getActivity());
        int secondaryTextColor = ThemeColors.getSecondaryTextColor(getActivity(), isDarkTheme);
        Preference largePref = findPreference("large_headlines");
        if (largePref == null) {
            return;
        }
        int res = AppPreferences.isLargeHeadlines(getActivity()) ? R.drawable.photo_size_select_large_24px : R.drawable.photo_size_select_small_24px;
        Drawable icon = ResourcesCompat.getDrawable(getResources(), res, null);
        if (icon != null) {
            DrawableCompat.setTint(icon, secondaryTextColor);
            largePref.setIcon(icon);
        }
    }
}
