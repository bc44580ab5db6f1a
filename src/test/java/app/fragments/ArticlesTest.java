/*
 * Drives MainActivity under Robolectric to check the article pager. openFeed stores a feed, opens
 * it through the shortcut extra and waits for headlines. A tapped headline then opens the pager,
 * and its child ArticleFragments are inspected through the HTML their WebViews were last given.
 * The helpers read the controller, activity and feed fields that openFeed sets, so every test
 * calls openFeed first. Tests that recreate the activity reassign activity from the controller,
 * because the old instance is gone. Asynchronous work is waited on with await, and menu actions
 * are clicked on the activity's shadow and read back as started intents, dialogs or stored rows.
 */
package app.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsService;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.billing.AppPreferences;
import app.billing.ThemeColors;
import app.feeds.Feed;
import app.feeds.Item;
import app.parser.Entry;

import com.activeandroid.query.Select;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.techport.R;
import com.google.android.gms.ads.AdActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The article pager and the article actions of its menu. */
@RunWith(RobolectricTestRunner.class)
public class ArticlesTest {

    /** The start's sync goes to an empty server on 127.0.0.1, not to the code's own address. */
    @BeforeClass
    public static void localSyncServer() throws Exception {
        // Port 0 lets the system choose a free loopback port, and a backlog of 0 takes the
        // default. No handler is registered, and the server is never stopped, so it lasts for the
        // run of the whole class.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.start();
        // Runs once before any test starts an activity, so the property already points at the
        // chosen port when MainActivity starts.
        System.setProperty("sync.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /**
     * Set by openFeed and replaced from the controller after every recreate.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private Feed feed;

    /** Stores a feed of n items ("Title 0" newest) as the parser's consumer does, opens MainActivity on it. */
    private void openFeed(int n) {
        // Fully qualified because the simple name Feed is imported as app.feeds.Feed, which the
        // parsed feed is converted into below.
        app.parser.Feed parsed = new app.parser.Feed();
        parsed.url = "http://news.test/feed";
        parsed.link = "https://news.test";
        for (int i = 0; i < n; i++) {
            Entry entry = new Entry();
            entry.title = "Title " + i;
            entry.link = "https://news.test/articles/" + i;
            // Only item 2 carries an image tag; headlineOpensPagerAtItsArticle checks how the page
            // rewrites it.
            entry.description = "<p>Body " + i + "</p>" + (i == 2 ? "<img src=\"http://127.0.0.1:1/i.png\">" : "");
            entry.author = "Author " + i;
            // Item i is dated i+1 minutes ago, so item 0 is one minute old and item 2 three; the
            // tests rely on headline i being feed.getItems().get(i).
            entry.date = new Date(System.currentTimeMillis() - 60000L * (i + 1));
            parsed.items.add(entry);
        }
        feed = new Feed(parsed);
        feed.objectId = "t3-feed";
        feed.save();
        // The extra names this feed, so the activity opens it rather than whatever feed was last
        // used.
        Intent intent = new Intent().putExtra("APP_SHORTCUT_INTENT_EXTRA_FEED_ID", feed.objectId);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Fails the test here if no headline row is laid out within await's bound.
        assertTrue(await(() -> activity.headlinesFragment.recyclerView.getChildCount() > 0));
    }

    /** Taps headline i as the user does; returns the pager it opened. */
    private ArticlePagerFragment tapHeadline(int i) {
        // getChildAt counts laid-out rows, which matches the adapter position only while the list
        // is at its top, as it is right after openFeed.
        activity.headlinesFragment.recyclerView.getChildAt(i).performClick();
        // The wait's result is ignored; if it times out the caller gets null or a page with no
        // HTML, and its own asserts fail.
        await(() -> pager() != null && html(i) != null);
        return pager();
    }

    private ArticlePagerFragment pager() {
        return (ArticlePagerFragment) activity.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ARTICLES");
    }

    /** The WebView of the pager's page showing the feed's item i, or null. */
    private WebView page(int i) {
        // Every child fragment is cast to ArticleFragment, so any other child would throw. Pages
        // are matched by item id, not position, because the ViewPager keeps only pages near the
        // current one.
        for (Fragment f : pager().getChildFragmentManager().getFragments()) {
            if (((ArticleFragment) f).itemId == feed.getItems().get(i).getId()) {
                return ((ArticleFragment) f).webView;
            }
        }
        return null;
    }

    /** The HTML loaded into that page, or null. */
    private String html(int i) {
        WebView page = page(i);
        // Null both when the page does not exist yet and when nothing has been loaded with
        // loadDataWithBaseURL.
        return page == null || shadowOf(page).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(page).getLastLoadDataWithBaseURL().data;
    }

    /** Whether page i has the dark (or the light) theme's background and text colour. */
    private boolean themed(int i, boolean dark) {
        // The expected text colour goes through the same ThemeColors.toRgbaString format that is
        // searched for in the HTML.
        String text = ThemeColors.toRgbaString(ContextCompat.getColor(activity, dark ? android.R.color.primary_text_dark : android.R.color.primary_text_light));
        // The backgrounds are matched as literal strings: rgb(50,50,50) for dark and
        // rgb(240,240,240) for light.
        return html(i) != null && html(i).contains(dark ? "background-color: rgb(50,50,50)" : "background-color: rgb(240,240,240)")
                && html(i).contains(text);
    }

    /**
     * Up to 100 rounds, each advancing the main looper by 50 ms of fake time and sleeping 20 ms so
     * background threads can progress. That is at most 5 s simulated and about 2 s real. The final
     * check is returned so callers can assert on it or ignore it.
     */
    private static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // BooleanSupplier callers cannot take checked exceptions, so the interrupt is
                // rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
        return condition.getAsBoolean();
    }

    /**
     * Depth-first search for a TextView whose text equals the given string exactly. It ignores
     * visibility and visits every child even after a match.
     */
    private static boolean shows(View view, String text) {
        boolean found = view instanceof TextView && text.equals(((TextView) view).getText().toString());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= shows(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    /** A tapped headline opens the pager at its article, rendered from template.html. */
    @Test
    public void headlineOpensPagerAtItsArticle() {
        openFeed(3);
        ArticlePagerFragment pager = tapHeadline(1);
        // The tap on row 1 must leave the pager at page 1, the same index as the headline.
        assertEquals(1, pager.pagePosition);
        assertEquals(feed.getItems().get(1).getId(), pager.getCurrentArticle().getId());

        String html = html(1);
        assertTrue(html, html.contains("<h1>Title 1</h1>"));
        assertTrue(html, html.contains("Author 1<br>"));
        assertTrue(html, html.contains("<div class=\"article\"><p>Body 1</p></div>"));
        assertTrue(html, html.contains("<a href=\"https://news.test/articles/1\">"));
        // Any leftover double brace would mean a template placeholder was not replaced.
        assertFalse(html, html.contains("{{"));
        // The base URL is the feed's site link, not the article link, so relative references
        // resolve against the site.
        assertEquals("https://news.test", shadowOf(page(1)).getLastLoadDataWithBaseURL().baseUrl);
        // CSS reads an rgba alpha from 0 to 1; an article's images fit the page's width.
        java.util.regex.Matcher alpha = java.util.regex.Pattern.compile("rgba\\(\\d+,\\d+,\\d+,([^)]*)\\)").matcher(html);
        // At least one rgba colour must be present before the loop reads group 1.
        assertTrue(html, alpha.find());
        // do/while so the match already found by find() above is checked too, then every later
        // one.
        do {
            assertTrue(html, Float.parseFloat(alpha.group(1)) <= 1f);
        } while (alpha.find());
        // Page 2 is the neighbour of the open page, so the pager builds it without a swipe; it is
        // the item with the image.
        assertTrue(await(() -> html(2) != null));
        assertTrue(html(2), html(2).contains("<img style='max-width:100%' height='auto' src="));
    }

    /** Turning the pager's page scrolls the headlines behind it to that article. */
    @Test
    public void pageChangeScrollsHeadlines() {
        openFeed(20);
        ArticlePagerFragment pager = tapHeadline(0);
        GridLayoutManager headlines = (GridLayoutManager) activity.headlinesFragment.recyclerView.getLayoutManager();
        // With 20 items the last headline starts off screen, so the scroll checked below is
        // observable.
        assertTrue(headlines.findLastVisibleItemPosition() < 19);

        ((ViewPager) pager.getView().findViewById(R.id.pager)).setCurrentItem(19);
        // Asserted without waiting, so pagePosition must change during setCurrentItem itself.
        assertEquals(19, pager.pagePosition);
        assertTrue(await(() -> html(19) != null && html(19).contains("Title 19")));
        // The headline list scrolls later, so this waits until row 19 is the last visible one.
        assertTrue(await(() -> headlines.findLastVisibleItemPosition() == 19));
    }

    /** A page re-created in the other orientation renders again with that orientation's margins. */
    @Test
    public void rotatedPageIsRenderedAgain() {
        openFeed(3);
        // In portrait every side gets a 25px margin; landscape below expects 100px left and right.
        assertTrue(tapHeadline(0) != null && html(0).contains("margin: 25px;"));
        // The "+" adds land to the current qualifiers, and recreate makes the new configuration
        // apply.
        RuntimeEnvironment.setQualifiers("+land");
        controller.recreate();
        // The old instance is destroyed; pager() and html() read activity, so it must point at the
        // new one.
        activity = controller.get();
        assertTrue(await(() -> pager() != null && html(0) != null && html(0).contains("margin: 25px 100px 25px 100px;")));

        // Re-created after its feed was deleted, the pager opens with no articles.
        feed.delete();
        controller.recreate();
        activity = controller.get();
        assertTrue(await(() -> pager() != null));
        // The pager still comes back, but with an empty article list rather than the deleted
        // feed's items.
        assertEquals(0, pager().articles.size());
    }

    /** Every 20th article opens behind an interstitial; the pending page shows once the app resumes. */
    @Test
    public void interstitialThenPendingPager() {
        openFeed(3);
        // Presets the stored view count to 20 so that the tap below is the one shown behind the
        // interstitial.
        android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putInt("num_article_views_for_interstitial_ad", 20).commit();
        // Clicked directly rather than through tapHeadline, which would wait for a pager that must
        // not open yet.
        activity.headlinesFragment.recyclerView.getChildAt(2).performClick();
        assertEquals(AdActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(pager());

        // Pausing and resuming is how returning from the ad activity is reproduced here.
        controller.pause().resume();
        assertTrue(await(() -> pager() != null && html(2) != null));
        assertEquals(2, pager().pagePosition);
        // The pending articles are cleared once shown, so a later resume does not open them again.
        assertNull(activity.pendingArticles);
    }

    /** The bookmark action saves and unsaves the current article, with its snackbar. */
    @Test
    public void bookmarkTogglesSaved() {
        openFeed(3);
        tapHeadline(2);
        long id = feed.getItems().get(2).getId();
        View decor = activity.getWindow().getDecorView();

        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        // Read back from the database with a fresh ActiveAndroid query, so the check sees the
        // stored row and not the in-memory item.
        assertTrue(new Select().from(Item.class).where("Id= ?", id).<Item>executeSingle().userSaved);
        assertEquals(id, (long) Item.getSavedItems().get(0).getId());
        // The snackbar is looked up by its text anywhere under the decor view.
        assertTrue(await(() -> shows(decor, activity.getString(R.string.saved_article))));

        shadowOf(activity).clickMenuItem(R.id.action_bookmark);
        assertFalse(new Select().from(Item.class).where("Id= ?", id).<Item>executeSingle().userSaved);
        assertTrue(Item.getSavedItems().isEmpty());
        assertTrue(await(() -> shows(decor, activity.getString(R.string.removed_article))));
    }

    /** Share sends the current article's link and title through a chooser. */
    @Test
    public void shareSendsLinkAndTitle() {
        openFeed(3);
        tapHeadline(1);
        shadowOf(activity).clickMenuItem(R.id.action_share);

        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT and carries the title as
        // its own EXTRA_TITLE.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Title 1", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://news.test/articles/1", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Title 1", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    /** Open in browser starts a custom tab where a browser offers them, else a VIEW of the link. */
    @Test
    public void browserOpensLink() {
        openFeed(3);
        tapHeadline(0);
        shadowOf(activity).clickMenuItem(R.id.action_browser);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://news.test/articles/0", view.getDataString());
        // With nothing able to handle custom tabs, the VIEW intent has no package, so the system
        // chooses the handler.
        assertNull(view.getPackage());

        // Registers one package as both a handler for http VIEW intents and a custom tabs service,
        // so the second click takes the custom tab path.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://")), browser);
        ResolveInfo tabs = new ResolveInfo();
        tabs.serviceInfo = new ServiceInfo();
        tabs.serviceInfo.packageName = "org.browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("org.browser"), tabs);
        shadowOf(activity).clickMenuItem(R.id.action_browser);
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals("org.browser", tab.getPackage());
        assertEquals("https://news.test/articles/0", tab.getDataString());
        // The EXTRA_SESSION extra is what marks the started intent as a custom tab intent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }

    /** The text size and theme dialogs of the pager's menu resize and darken the articles. */
    @Test
    public void textSizeAndThemeDialogs() {
        openFeed(3);
        tapHeadline(0);
        WebView webView = page(0);
        // Pages start at a 100% text zoom.
        assertEquals(100, webView.getSettings().getTextZoom());
        shadowOf(activity).clickMenuItem(R.id.action_text);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // The zoom change is applied through the main looper, so it is drained before the check.
        shadowOf(Looper.getMainLooper()).idle();
        // Item 2 of the size dialog is 125%; SettingsTest shows item 0 is 75%.
        assertEquals(125, webView.getSettings().getTextZoom());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Checked before the theme dialog, so the later dark check shows a change.
        assertTrue(themed(0, false));
        shadowOf(activity).clickMenuItem(R.id.action_theme);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        // Item 2 of the theme dialog is stored as dark theme type 2.
        assertEquals(2, AppPreferences.getDarkThemeType(activity));
        // The old instance is kept only to notice when the controller holds a new one after the
        // recreate.
        MainActivity light = activity;
        await(() -> controller.get() != light);
        activity = controller.get();
        assertTrue(activity.darkTheme);
        // The pager comes back at its article, the open page dark; a page built from now on too.
        assertTrue(await(() -> pager() != null && pager().pagePosition == 0 && html(1) != null));
        assertTrue(themed(0, true));
        ((ViewPager) pager().getView().findViewById(R.id.pager)).setCurrentItem(2);
        // Page 2 is built only after the switch; it must come up dark and keep the 125% zoom
        // chosen earlier.
        assertTrue(await(() -> themed(2, true)));
        assertEquals(125, page(2).getSettings().getTextZoom());

        // Light again: the open page follows.
        shadowOf(activity).clickMenuItem(R.id.action_theme);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // Item 1 of the theme dialog is light, and it recreates the activity again.
        MainActivity dark = activity;
        await(() -> controller.get() != dark);
        activity = controller.get();
        assertFalse(activity.darkTheme);
        // Waits on page 2, the page left open before the switch.
        assertTrue(await(() -> pager() != null && themed(2, false)));
    }
}
