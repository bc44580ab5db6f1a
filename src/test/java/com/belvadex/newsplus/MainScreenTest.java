/*
 * Exercises MainActivity under Robolectric against a local HTTP server that answers every path
 * with the same one-item RSS document. The runner starts that server before the application exists
 * and points sync.server at it, so the tests see the application's own seeded categories and
 * feeds. The @Before step then repoints every seeded feed at the server. Helpers build activities,
 * wait on conditions by advancing the main looper and sleeping in turn, and read the drawer's
 * rendered rows, the headline count and snackbar text. The tests cover start-up state, drawer
 * navigation and back handling, the options menu, dynamic shortcuts, article links, the
 * notification permission request and the rating prompt.
 */
package com.belvadex.newsplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.*;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.view.*;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;

import com.activeandroid.query.Select;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.newsplus.activities.SettingsActivity;
import com.belvadex.techport.R;
import com.kennyc.view.MultiStateView;
import com.sun.net.httpserver.HttpServer;

import app.feeds.*;
import app.fragments.ArticlePagerFragment;

import java.net.*;
import java.time.Duration;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** The main screen: start, drawer, menus, shortcuts and prompts. */
@RunWith(MainScreenTest.Runner.class)
public class MainScreenTest {

    /**
     * Holds one item with guid g1 and title Story, so any feed pointed here loads exactly one
     * headline. That is why tests wait for shown(a) > 0 and then expect 1.
     */
    static final String RSS = "<rss version=\"2.0\"><channel><title>Local</title><link>http://127.0.0.1/</link>"
            + "<item><title>Story</title><link>http://127.0.0.1/1</link><guid>g1</guid></item></channel></rss>";

    /** Serves the RSS on 127.0.0.1; also the sync server (which then fails), set before the app starts. */
    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> c) throws Exception {
            super(c);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", x -> {
                // The length given is RSS.length() in chars. It matches the bytes written only
                // because the document is plain ASCII.
                x.sendResponseHeaders(200, RSS.length());
                x.getResponseBody().write(RSS.getBytes());
                // Closing the exchange ends the response. Every path, including /rss and /story,
                // gets the same body.
                x.close();
            });
            server.start();
            // The trailing slash lets tests append paths such as rss and story directly to base.
            System.setProperty("sync.server", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        }
    }

    final Context context = NPApplication.instance;
    /**
     * Read per test instance, after the runner has set the property and the application exists.
     */
    final String base = System.getProperty("sync.server");

    /** Seeded feeds are read from the local server and have no site to fetch favicons from. */
    @Before
    public void localFeeds() {
        // Runs after seeding, so every seeded Feed row is rewritten. Each save persists the change
        // before any activity loads the feeds.
        for (Feed feed : new Select().from(Feed.class).<Feed>execute()) {
            feed.link = base + "rss";
            feed.website = "";
            feed.save();
        }
    }

    static void settle(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds. Each round advances the main looper's clock by 50 ms, which runs timed
        // posts due in that span, then sleeps 50 ms of real time for background threads. The wait
        // is about five seconds at most. A timeout returns silently, so the assertions that follow
        // are what report the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    SharedPreferences prefs() {
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context);
    }

    static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    MainActivity startWith(String feedId) throws InterruptedException {
        // commit() writes synchronously, so the last-feed id is stored before the activity is
        // built.
        prefs().edit().putString("pref_last_feed_id", feedId).commit();
        MainActivity a = start(null);
        // Waits until the chosen feed's headline has reached the adapter.
        settle(() -> shown(a) > 0);
        return a;
    }

    /** The drawer's slide moves only on draw, which Robolectric does not do: drive it. */
    static boolean closed(MainActivity a) {
        a.drawerLayout.computeScroll();
        // Called after computeScroll, so a drawer still sliding shut is seen at its newest
        // position.
        return !a.drawerLayout.isDrawerOpen(Gravity.START);
    }

    static int shown(MainActivity a) {
        // Counts adapter items, not laid-out rows, so it changes as soon as data arrives, even
        // before layout.
        return a.headlinesFragment.recyclerView.getAdapter().getItemCount();
    }

    /** The drawer's rows on screen, after a frame has laid them out. */
    static List<TextView> rows(MainActivity a) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        List<TextView> rows = new ArrayList<>();
        // The navigation view's first child is its menu list. Separators and headers have no
        // design_menu_item_text view, and the null check below drops them.
        ViewGroup list = (ViewGroup) a.navigationView.getChildAt(0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = list.getChildAt(i).findViewById(com.google.android.material.R.id.design_menu_item_text);
            if (row != null) rows.add(row);
        }
        return rows;
    }

    /** Taps the drawer's row with this title. */
    static void select(MainActivity a, String title) {
        ((View) rows(a).stream().filter(r -> r.getText().toString().equals(title)).findFirst().get().getParent()).performClick();
        // If no row has the title, get() throws and the test fails there. The click goes to the
        // row's parent, the item view that handles it. Idling then runs the posted work so the
        // drawer shows its new contents.
        ShadowLooper.idleMainLooper();
    }

    static String titles(MainActivity a) {
        // Joined with | in on-screen order. An empty drawer gives the empty string, which the
        // Nameless case checks.
        StringJoiner s = new StringJoiner("|");
        rows(a).forEach(r -> s.add(r.getText()));
        return s.toString();
    }

    /** The text of the newest snackbar under the view. */
    static String snackbar(View v) {
        // Depth-first. A match in a later child overwrites an earlier one, and any match below
        // beats the view itself, so the last snackbar text in tree order is returned, or null if
        // there is none.
        String text = v.getId() == com.google.android.material.R.id.snackbar_text ? ((TextView) v).getText().toString() : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String child = snackbar(((ViewGroup) v).getChildAt(i));
            text = child != null ? child : text;
        }
        return text;
    }

    @Test
    public void startSeedsAndOpensEmptyStateOrLastViewedFeed() throws Exception {
        // These are the application's seeded rows, before any activity has started.
        assertEquals(4, new Select().from(Category.class).execute().size());
        assertEquals(10, new Select().from(Feed.class).execute().size());
        MainActivity a = start(null);
        assertEquals("Techport", a.getSupportActionBar().getTitle());
        // The five fixed entries come first, followed by the categories in sort order.
        assertEquals("Favourites|Saved|Recent|My feeds|Settings|World|Technology|Science|Business", titles(a));
        // With no last-viewed feed, the drawer starts open and the headline list shows EMPTY.
        assertTrue(a.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(MultiStateView.c_2.EMPTY, a.headlinesFragment.stateView.getViewState());

        MainActivity b = startWith("feed_nasa");
        assertEquals("feed_nasa", b.headlinesFragment.feed.objectId);
        // startWith reopened feed_nasa from the stored id, and its one RSS item is shown.
        assertEquals(1, shown(b));
        assertEquals("NASA Breaking News", b.getSupportActionBar().getTitle());
        assertFalse(b.drawerLayout.isDrawerOpen(Gravity.START));
    }

    @Test
    public void drawerListsCategoryFeedsOpensOneAndGoesBack() throws Exception {
        List<Category> categories = new Select().from(Category.class).execute();
        // Rows 2 and 3 are taken as Science and Business, matching the seeded order seen in the
        // drawer.
        Category science = categories.get(2), business = categories.get(3);
        Feed verge = Feed.findByObjectId("feed_theverge");
        // Hiding Science drops its category row. Hiding feed_theverge leaves Technology with Ars
        // Technica and Wired only.
        science.hidden = verge.hidden = true;
        science.save();
        verge.save();
        // sortOrder 0 moves Business ahead of World, and Nameless with sortOrder 9 goes last,
        // giving the order in categoryRows.
        business.sortOrder = 0;
        business.save();
        // No objectId is set on this category.
        Category nameless = new Category();
        nameless.name = "Nameless";
        nameless.sortOrder = 9;
        nameless.save();
        MainActivity a = start(null);
        String categoryRows = "Favourites|Saved|Recent|My feeds|Settings|Business|World|Technology|Nameless";
        assertEquals(categoryRows, titles(a));
        select(a, "Technology");
        assertEquals("Ars Technica|Wired", titles(a));
        // The drawer's own back arrow
        androidx.appcompat.widget.Toolbar bar = a.navigationView.findViewById(R.id.toolbar);
        // The drawer has a toolbar of its own. Its navigation button is found by matching the
        // button's content description.
        ArrayList<View> arrow = new ArrayList<>();
        bar.findViewsWithText(arrow, bar.getNavigationContentDescription(), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        arrow.get(0).performClick();
        assertEquals(categoryRows, titles(a));
        // A category without an id has no feeds to list.
        select(a, "Nameless");
        assertEquals("", titles(a));
        arrow.get(0).performClick();
        select(a, "Technology");
        select(a, "Wired");
        // Waits both for Wired's headline and for the drawer's close slide, which closed()
        // advances on each check.
        settle(() -> shown(a) > 0 && closed(a));
        assertEquals("feed_wired", a.headlinesFragment.feed.objectId);
        assertEquals("Wired", a.getSupportActionBar().getTitle());
        // Opened without animation, so isDrawerOpen is true at once.
        a.drawerLayout.openDrawer(Gravity.START, false);
        // The first back returns the open drawer from Technology's feeds to the category rows. The
        // second closes the drawer without finishing the activity.
        a.onBackPressed();
        assertTrue(a.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(categoryRows, titles(a));
        a.onBackPressed();
        settle(() -> closed(a));
        assertTrue(closed(a) && !a.isFinishing());
    }

    @Test
    public void optionsMenuFavouritesAndDeletesOnlyUserFeeds() throws Exception {
        MainActivity a = startWith("feed_wired");
        shadowOf(a).clickMenuItem(R.id.action_user_favorite);
        assertTrue(Feed.findByObjectId("feed_wired").userFavorite);
        // The filled star is checked by the resource the icon was created from, through the
        // drawable's shadow.
        assertEquals(R.drawable.star_filled_24px, shadowOf(a.optionsMenu.getItem(0).getIcon()).getCreatedFromResId());
        shadowOf(a).clickMenuItem(R.id.action_user_favorite);
        assertFalse(Feed.findByObjectId("feed_wired").userFavorite);
        shadowOf(a).clickMenuItem(R.id.action_remove_feed);
        // The remove action leaves a seeded feed in the database.
        assertNotNull(Feed.findByObjectId("feed_wired"));

        Feed mine = Feed.findByObjectId("feed_cnbc");
        // Marking the feed userAdded is what makes remove visible once the menu is rebuilt.
        mine.userAdded = true;
        mine.save();
        a.showFeed(mine);
        settle(() -> shown(a) > 0);
        // Invalidating and idling rebuilds optionsMenu for the feed now shown.
        a.invalidateOptionsMenu();
        ShadowLooper.idleMainLooper();
        assertTrue(a.optionsMenu.findItem(R.id.action_remove_feed).isVisible());
        shadowOf(a).clickMenuItem(R.id.action_remove_feed);
        // Removing the shown user feed deletes the row, clears the stored last feed, empties the
        // headlines and restores the app title.
        assertNull(Feed.findByObjectId("feed_cnbc"));
        assertNull(prefs().getString("pref_last_feed_id", null));
        assertEquals(MultiStateView.c_2.EMPTY, a.headlinesFragment.stateView.getViewState());
        assertEquals("Techport", a.getSupportActionBar().getTitle());
    }

    @Test
    public void drawerListsShowSnackbarsWhenEmptyAndSettings() {
        MainActivity a = start(null);
        View window = a.getWindow().getDecorView();
        select(a, "Favourites");
        // Each list with nothing in it explains itself in a snackbar and has no rows to show.
        assertEquals("You have no favourite feeds yet.", snackbar(window));
        select(a, "Saved");
        assertEquals("You have no saved articles yet.", snackbar(window));
        select(a, "Recent");
        assertEquals("No items.", snackbar(window));
        select(a, "My feeds");
        assertEquals("You have not added any feeds yet.", snackbar(window));
        // The My feeds snackbar carries an action, and clicking it opens a dialog.
        a.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        select(a, "Settings");
        // Settings is not a list; it starts SettingsActivity, seen as the next started activity.
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerListsFavouritesRecentMyFeedsAndSaved() throws Exception {
        Feed wired = Feed.findByObjectId("feed_wired");
        wired.userFavorite = true;
        wired.userAdded = true;
        // A view time of 1000 ms after the epoch puts Wired in Recent. feed_nasa was just opened
        // by startWith, so the newest-first order is NASA then Wired.
        wired.lastViewedByUser = new Date(1000);
        wired.save();
        MainActivity a = startWith("feed_nasa");
        a.drawerLayout.openDrawer(Gravity.START, false);
        select(a, "Favourites");
        assertEquals("Wired", titles(a));
        // Back returns the drawer from a list to the category rows before the next selection.
        a.onBackPressed();
        select(a, "Recent");
        assertEquals("NASA Breaking News|Wired", titles(a));
        a.onBackPressed();
        select(a, "My feeds");
        assertEquals("Wired", titles(a));
        a.onBackPressed();
        // The open feed's first headline, Story, is marked saved, so Saved holds exactly that
        // article.
        Item item = a.headlinesFragment.feed.getItems().get(0);
        item.userSaved = true;
        item.save();
        select(a, "Saved");
        assertEquals("Saved", a.getSupportActionBar().getTitle());
        // Saved is not a feed, so the fragment has no feed while showing one saved article.
        assertNull(a.headlinesFragment.feed);
        assertEquals(1, shown(a));
        settle(() -> a.headlinesFragment.recyclerView.getChildCount() > 0);
        a.headlinesFragment.recyclerView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        ArticlePagerFragment pager = (ArticlePagerFragment) a.getSupportFragmentManager().findFragmentByTag("FRAGMENT_TAG_ARTICLES");
        assertTrue(pager.showSavedArticles);
        // Tapping the saved row opens the pager in saved mode on that same article.
        assertEquals("Story", pager.getCurrentArticle().title);
    }

    @Test
    public void openedFeedPublishesShortcutThatOpensIt() throws Exception {
        MainActivity a = start(null);
        select(a, "Science");
        select(a, "ScienceDaily");
        // Opening ScienceDaily from the drawer publishes its dynamic shortcut.
        settle(() -> ShortcutManagerCompat.getDynamicShortcuts(context).size() > 0);
        ShadowShortcutManager manager = shadowOf(context.getSystemService(ShortcutManager.class));
        a.showFeed(Feed.findByObjectId("feed_sciencedaily"));
        settle(() -> manager.getReportedShortcutsUsed().size() > 0);
        // Showing the same feed again reports usage instead of adding a second shortcut.
        assertEquals(1, ShortcutManagerCompat.getDynamicShortcuts(context).size());
        // With room for one shortcut, opening NASA must replace ScienceDaily rather than add to
        // it.
        manager.setMaxShortcutCountPerActivity(1);
        a.showFeed(Feed.findByObjectId("feed_nasa"));
        settle(() -> ShortcutManagerCompat.getDynamicShortcuts(context).stream().anyMatch(i -> i.getId().equals("feed_nasa")));
        List<ShortcutInfoCompat> shortcuts = ShortcutManagerCompat.getDynamicShortcuts(context);
        assertEquals(1, shortcuts.size());
        assertEquals("feed_nasa", shortcuts.get(0).getId());
        assertEquals("NASA Breaking News", shortcuts.get(0).getShortLabel());

        // The stored last feed is Wired, but the shortcut's intent opens NASA instead.
        prefs().edit().putString("pref_last_feed_id", "feed_wired").commit();
        MainActivity b = start(shortcuts.get(0).getIntent());
        assertEquals("feed_nasa", b.headlinesFragment.feed.objectId);
        // A running activity handed a new intent switches to the feed id in its extra.
        b.onNewIntent(new Intent(shortcuts.get(0).getIntent()).putExtra("APP_SHORTCUT_INTENT_EXTRA_FEED_ID", "feed_cnbc"));
        assertEquals("feed_cnbc", b.headlinesFragment.feed.objectId);
    }

    @Test
    public void articleUrlOpensInCustomTabOrBrowser() {
        MainActivity a = start(null);
        shadowOf(a).clearNextStartedActivities();
        Intent article = new Intent().putExtra("article_url", base + "story");
        a.onNewIntent(article);
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // With no custom tabs provider installed, the URL goes out as a plain ACTION_VIEW with no
        // package, so the system picks the handler.
        assertEquals(base + "story", view.getDataString());
        assertNull(view.getPackage());

        // A browser with a custom tabs service
        ShadowPackageManager pm = shadowOf(context.getPackageManager());
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main"), tabs = new ComponentName("org.browser", "Tabs");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addActivityIfNotPresent(browser);
        pm.addIntentFilterForActivity(browser, filter);
        pm.addServiceIfNotPresent(tabs);
        // Registering an http VIEW activity and a CustomTabsService in the same package makes that
        // package a custom tabs provider.
        pm.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));
        a.onNewIntent(article);
        view = shadowOf(a).getNextStartedActivity();
        assertEquals("org.browser", view.getPackage());
        // The intent is now aimed at that package and carries the custom tabs session extra.
        assertTrue(view.hasExtra("android.support.customtabs.extra.SESSION"));
    }

    @Test
    public void firstStartAsksNotificationPermissionOnce() {
        MainActivity a = start(null);
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // The first start requests only POST_NOTIFICATIONS and shows no dialog.
        assertArrayEquals(new String[] {"android.permission.POST_NOTIFICATIONS"}, request.requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // -1 is PackageManager.PERMISSION_DENIED. After the answer, the flag is stored and a later
        // start asks nothing.
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        assertTrue(prefs().getBoolean("pref_ask_permission_notifications", false));
        assertNull(shadowOf(start(null)).getLastRequestedPermission());
    }

    @Test
    public void ratingPromptAfterSevenLaunchesOrThreeDays() {
        // Granted up front, so each start below is judged only on the rating dialog.
        shadowOf(NPApplication.instance).grantPermissions("android.permission.POST_NOTIFICATIONS");
        SharedPreferences rater = context.getSharedPreferences("apprater", 0);
        // Launches one to six show nothing, and the seventh shows the prompt.
        for (int launch = 1; launch <= 6; launch++) {
            start(null);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
        start(null);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The negative button stores dontshowagain, and later starts stay silent.
        assertTrue(rater.getBoolean("dontshowagain", false));
        // Resetting the dialog shadow means the null check below only sees dialogs made
        // afterwards.
        ShadowAlertDialog.reset();
        start(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // 259200001 ms is three days (3 × 86,400,000 ms) plus one millisecond. With launch counts
        // cleared, only the age of the first launch can bring the prompt back.
        rater.edit().clear().putLong("date_firstlaunch", System.currentTimeMillis() - 259200001L).commit();
        start(null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
