/*
 * Registers itself on the default EventBus and records the theme, text size, headline size and
 * ads-removed events in the order they are posted. It then drives MainActivity and
 * SettingsActivity through menus, preferences and billing callbacks. Each test checks stored
 * preferences, dialogs, started intents, views and the recorded events. Activities are started
 * through start, which keeps their controllers so teardown can destroy them. Tests that expect a
 * recreate read the new instance back from the kept controller. idle drains the main looper
 * several times, because one pass can post more work.
 */
package app.fragments;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.TwoStatePreference;

import app.billing.BillingManager;
import app.billing.ThemeColors;
import app.events.HeadlineSizeChangedEvent;
import app.events.TextSizeChangedEvent;
import app.events.ThemeChangeEvent;
import app.headlines.ArticleClickListener;

import com.android.billingclient.api.Purchase;
import com.belvadex.newsplus.NPApplication;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.newsplus.activities.SettingsActivity;
import com.belvadex.techport.R;
import com.google.android.gms.ads.AdActivity;

import events.AdsRemovedEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Appearance, the settings screen, and removing ads with the banner and interstitial. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Theme and ads-removed events are stored as objects, but text-size and headline events only
     * as their size or expanded flag, so a list such as [75, 125, true, theme event] shows both
     * the order and the values.
     */
    public final List<Object> events = new ArrayList<>();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private final Context context = NPApplication.instance;
    private final SharedPreferences prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context);

    @Subscribe public void on(ThemeChangeEvent e) { events.add(e); }
    @Subscribe public void on(TextSizeChangedEvent e) { events.add(e.size); }
    @Subscribe public void on(HeadlineSizeChangedEvent e) { events.add(e.expanded); }
    @Subscribe public void on(AdsRemovedEvent e) { events.add(e); }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistered and every started activity destroyed, so no instance outlives its test or
        // receives the next test's events.
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends Activity> T start(Class<T> type) {
        // setup runs the activity through create, start and resume before it is kept.
        ActivityController<T> controller = Robolectric.buildActivity(type).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        // Ten passes because a click can post work that posts more, such as a dialog shown from a
        // posted callback.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static SettingsFragment settings(Activity activity) {
        // The settings screen's fragment is looked up in R.id.container.
        return (SettingsFragment) ((SettingsActivity) activity).getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static AlertDialog dialog() {
        idle();
        // Drains the looper first so a dialog opened by the last click is the latest one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static CharSequence message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText();
    }

    /** Picks a single-choice item; returns the position that was checked when it opened. */
    private static int choose(int position) {
        ListView list = dialog().getListView();
        // Read before the click, so the caller can see which choice the dialog opened with.
        int checked = list.getCheckedItemPosition();
        // getView builds a real row view for the click, as a tap would supply.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return checked;
    }

    private static boolean shows(View view, String text) {
        // Unlike the ArticlesTest helper, a match counts only if it is shown, and the search stops
        // at the first visible match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void appearanceFromTheMainMenu() {
        MainActivity main = start(MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_text);
        // The size dialog opens at position 1, and position 0 stores 75.
        assertEquals(1, choose(0));
        assertEquals(75, prefs.getInt("pref_text_size", 0));
        assertFalse(dialog().isShowing());
        shadowOf(main).clickMenuItem(R.id.action_text);
        // Opens at 0 after 75 was stored; position 2 stores 125.
        assertEquals(0, choose(2));
        // The same size again is neither saved nor posted.
        shadowOf(main).clickMenuItem(R.id.action_text);
        // Choosing 125 again leaves only 75 and 125 in the events checked below.
        assertEquals(2, choose(2));
        assertEquals(125, prefs.getInt("pref_text_size", 0));

        shadowOf(main).clickMenuItem(R.id.action_toggle_large_headlines);
        assertTrue(prefs.getBoolean("pref_show_large_headlines", false));

        shadowOf(main).clickMenuItem(R.id.action_toggle_night_mode);
        assertEquals(0, choose(2));
        assertEquals(2, prefs.getInt("pref_dark_theme_type", 0));
        assertTrue(ThemeColors.isDarkTheme(context));
        // Events come in click order: both sizes, then the large-headline flag, then the theme.
        assertEquals(List.of(75, 125, true), events.subList(0, 3));
        assertTrue(events.get(3) instanceof ThemeChangeEvent);
        idle();
        // The first MainActivity has been recreated; its controller now holds the dark instance.
        assertTrue(((MainActivity) controllers.get(0).get()).darkTheme);
        shadowOf(controllers.get(0).get()).clickMenuItem(R.id.action_toggle_night_mode);
        // Position 2 was checked, and position 1 turns the dark theme off.
        assertEquals(2, choose(1));
        assertFalse(ThemeColors.isDarkTheme(context));
    }

    @Test
    public void settingsScreen() {
        SettingsActivity activity = start(SettingsActivity.class);
        SettingsFragment settings = settings(activity);
        assertEquals("Same as system", settings.findPreference("dark_theme").getSummary());
        // The cache starts empty, formatted as a size of 0.
        assertEquals(Formatter.formatShortFileSize(activity, 0), settings.findPreference("clear_cache").getSummary());
        assertEquals("1.0 (1)", settings.findPreference("version").getSummary());
        // The thank-you item only appears once ads have been removed.
        assertNull(settings.findPreference("removed_ads"));

        TwoStatePreference large = settings.findPreference("large_headlines");
        large.performClick();
        assertTrue(large.isChecked());
        assertTrue(prefs.getBoolean("pref_show_large_headlines", false));

        settings.findPreference("clear_cache").performClick();
        idle();
        // Clearing the cache clears its summary and shows a snackbar.
        assertNull(settings.findPreference("clear_cache").getSummary());
        assertTrue(shows(activity.getWindow().getDecorView(), "Image cache cleared."));

        settings.findPreference("share").performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The shared text is the app's store page link.
        assertEquals("https://play.google.com/store/apps/details?id=com.belvadex.techport",
                ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        settings.findPreference("rate").performClick();
        assertEquals("market://details?id=com.belvadex.techport", shadowOf(activity).getNextStartedActivity().getDataString());

        // Nothing handles mail or the app link here: a snackbar says so, the web page opens.
        settings.findPreference("contact").performClick();
        idle();
        // No activity handles the contact intent, so a snackbar shows instead.
        assertTrue(shows(activity.getWindow().getDecorView(), "No email app found."));
        String page = "https://www.facebook.com/123456789012345";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "browser.Main";
        // A VIEW handler is registered only for this page, so the click starts it.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        settings.findPreference("facebook").performClick();
        assertEquals(page, shadowOf(activity).getNextStartedActivity().getDataString());
        // Exactly one activity was started by the click above.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A theme chosen here recreates the screen with its new summary.
        settings.findPreference("dark_theme").performClick();
        // The theme dialog opens at 0, "Same as system", and 1 is Light.
        assertEquals(0, choose(1));
        idle();
        // The screen was recreated, so the summary is read from the controller's new instance.
        assertEquals("Light", settings(controllers.get(0).get()).findPreference("dark_theme").getSummary());
    }

    @Test
    public void thankYouItemOnceAdsAreRemoved() {
        // Stored before the activity starts, so the screen is built in its ads-removed form.
        prefs.edit().putBoolean("removed_ads", true).commit();
        SettingsActivity activity = start(SettingsActivity.class);
        SettingsFragment settings = settings(activity);
        assertNull(settings.findPreference("remove_ads"));
        assertNull(settings.findPreference("restore_purchase"));
        settings.findPreference("removed_ads").performClick();
        assertEquals("Thank you for your support. Ads are now removed.", message(dialog()).toString());
    }

    @Test
    public void removeAdsAndRestoreAnswerUnavailable() {
        SettingsActivity activity = start(SettingsActivity.class);
        SettingsFragment settings = settings(activity);
        settings.findPreference("remove_ads").performClick();
        // The error code is wrapped in Unicode directional formatting characters, so they are part
        // of the expected text.
        assertEquals("The purchase could not be completed.\nError code \u202a3\u202c", message(dialog()).toString());
        settings.findPreference("restore_purchase").performClick();
        assertEquals("Error code \u202a3\u202c", message(dialog()).toString());
        // Failed purchase and restore leave no flag and post no event.
        assertFalse(prefs.contains("removed_ads"));
        assertTrue(events.isEmpty());
    }

    @Test
    public void adsUntilAPurchaseRemovesThem() throws Exception {
        MainActivity main = start(MainActivity.class);
        assertEquals(View.VISIBLE, main.adView.getVisibility());
        assertNotNull(main.interstitialAd);

        // Every 20th article opens the interstitial.
        prefs.edit().putInt("num_article_views_for_interstitial_ad", 20).commit();
        // The listener is called with a null view, skipping the headline list.
        new ArticleClickListener(0, new HeadlinesFragmentCallback(main.headlinesFragment)).onClick(null);
        Intent ad = shadowOf(main).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        // Opening the interstitial resets the stored view count to 0.
        assertEquals(0, prefs.getInt("num_article_views_for_interstitial_ad", -1));

        List<Integer> results = new ArrayList<>();
        BillingManager manager = NPApplication.instance.adsManager;
        manager.callback = results::add;
        // The first purchase reports 6 to the callback and stores nothing; the callback is set
        // again before the second purchase, which reports 0.
        manager.handlePurchase(new Purchase("{\"purchaseState\":4}", ""));
        assertFalse(prefs.contains("removed_ads"));
        manager.callback = results::add;
        manager.handlePurchase(new Purchase("{\"purchaseState\":0,\"acknowledged\":true}", ""));
        assertEquals(List.of(6, 0), results);
        assertTrue(prefs.getBoolean("removed_ads", false));
        // Only one AdsRemovedEvent is posted, for the successful purchase.
        assertEquals(1, events.size());
        assertEquals(View.GONE, main.adView.getVisibility());
        // The running activity hides its banner and records the removal.
        assertTrue(main.adsRemoved);

        MainActivity next = start(MainActivity.class);
        // An activity started after the purchase creates neither the banner nor the interstitial.
        assertNull(next.adView);
        assertNull(next.interstitialAd);
    }
}
