/*
 * Runs MainActivity against the local web helper from FeedParserTest, filled per test through
 * web.docs and web.base, to check the headline list's states and the add-feed dialog. Each test
 * sets its documents first and then calls open. open can store a feed and make it the last used
 * one, starts the activity, and waits until the state view leaves LOADING. The BitmapFactory
 * shadow lets Fresco decode the enclosure image so the featured headline can show it. activity and
 * fragment are replaced by every call to open.
 */
package app.fragments;

import static app.feed.FeedParserTest.await;
import static com.kennyc.view.MultiStateView.c_2.*;
import static org.junit.Assert.*;

import android.graphics.*;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.*;
import android.widget.*;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.pm.*;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import app.feed.FeedParserTest;
import app.feeds.Feed;
import app.headlines.FeaturedViewHolder;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.techport.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import java.awt.image.BufferedImage;
import java.io.*;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import javax.imageio.ImageIO;

/** Headlines on screen (refresh, error and retry, empty state) and adding a feed, via MainActivity. */
@RunWith(FeedParserTest.Loopback.class)
@Config(shadows = HeadlinesTest.ReusingBitmapFactory.class)
public class HeadlinesTest {

    /** Android decodes into options.inBitmap, which Fresco requires; Robolectric's legacy graphics do not. */
    @Implements(BitmapFactory.class)
    public static class ReusingBitmapFactory extends ShadowBitmapFactory {
        /**
         * Replaces Robolectric's decodeStream for every BitmapFactory call made in this class.
         */
        @Implementation
        protected static Bitmap decodeStream(InputStream stream, Rect outPadding, BitmapFactory.Options options) {
            Bitmap decoded = ShadowBitmapFactory.decodeStream(stream, outPadding, options);
            // Without a bitmap to reuse, the plain decode result is returned as it is.
            if (decoded == null || options == null || options.inBitmap == null) return decoded;
            int w = decoded.getWidth(), h = decoded.getHeight();
            int[] pixels = new int[w * h];
            decoded.getPixels(pixels, 0, w, 0, 0, w, h);
            // The reused bitmap is reshaped to the decoded size and config before the copy; an 8x8
            // JPEG fills a 64-int pixel buffer.
            options.inBitmap.reconfigure(w, h, decoded.getConfig());
            options.inBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            // Returns the caller's own bitmap, as a decode into inBitmap does.
            return options.inBitmap;
        }
    }

    /**
     * A rule, so each test gets its own web helper and its own documents.
     */
    @Rule
    public final FeedParserTest.Web web = new FeedParserTest.Web();
    MainActivity activity;
    HeadlinesFragment fragment;

    @Before
    public void favicon() {
        // A 1x1 GIF, so the favicon lookup of the site ends here, not at its fallback service.
        web.docs.put("/favicon.ico", "GIF89a\1\0\1\0\u0080\0\0\u00ff\u00ff\u00ff\0\0\0!\u00f9\4\1\0\0\0\0,\0\0\0\0\1\0\1\0\0\2\2D\1\0;");
    }

    /** An RSS 2.0 feed of n items dated two hours ago; the first has an image. */
    String rss(int n) {
        // 7260 s is two hours and one minute, so the age still reads "2 hours ago" despite any
        // delay in the test. Instant.toString gives the ISO-8601 UTC form used in dc:date.
        String date = Instant.ofEpochSecond(System.currentTimeMillis() / 1000 - 7260).toString();
        StringBuilder doc = new StringBuilder("<rss><channel><title>T</title><link>" + web.base + "/</link>");
        for (int i = 0; i < n; i++) {
            // Item i links to base/i, and only item 0 gets a JPEG enclosure.
            doc.append("<item><title>H" + i + "</title><link>" + web.base + "/" + i + "</link><dc:date>" + date + "</dc:date>"
                    + (i == 0 ? "<enclosure url=\"" + web.base + "/i.jpg\" type=\"image/jpeg\"/>" : "") + "</item>");
        }
        return doc + "</channel></rss>";
    }

    void open(boolean withFeed) throws Exception {
        if (withFeed) {
            Feed feed = new Feed();
            feed.objectId = "t";
            feed.link = web.base + "/rss";
            feed.website = web.base + "/";
            feed.save();
            // Making "t" the last used feed is what makes the activity open it without an intent.
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString("pref_last_feed_id", "t").commit();
        }
        // No intent is given, so the activity opens the last used feed, or none when open(false)
        // is the first run.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The system tells a shown window that it is visible; Robolectric's window session does not.
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        fragment = activity.headlinesFragment;
        // The wait's result is not checked; each test asserts the state itself.
        await(() -> fragment.stateView.getViewState() != LOADING);
    }

    int shown() {
        return fragment.recyclerView.getAdapter().getItemCount();
    }

    String text(int id) {
        // Reads the error or empty text that the state view is showing.
        return ((TextView) fragment.stateView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsHeadlinesAndRefreshes() throws Exception {
        web.docs.put("/rss", rss(2));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // An 8x8 JPEG is encoded in memory. ISO-8859-1 maps each byte 0 to 255 to one char, so the
        // bytes survive being stored as a String.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        web.docs.put("/i.jpg", jpeg.toString(StandardCharsets.ISO_8859_1));
        open(true);
        await(() -> shown() == 2);
        assertEquals(CONTENT, fragment.stateView.getViewState());
        FeaturedViewHolder first = (FeaturedViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(0);
        FeaturedViewHolder second = (FeaturedViewHolder) fragment.recyclerView.findViewHolderForAdapterPosition(1);
        // One line holds the title and the next the age, worked out from the 7260 s old date.
        assertEquals("H0\n2 hours ago", first.textView.getText().toString());
        assertEquals(View.VISIBLE, first.imageView.getVisibility());
        // The second item has no enclosure; its holder may have no image view at all, or a hidden
        // one.
        assertTrue(second.imageView == null || second.imageView.getVisibility() == View.GONE);
        GenericDraweeHierarchy image = ((SimpleDraweeView) first.imageView).getHierarchy();
        await(image::hasImage);
        assertTrue(image.hasImage());
        // The image must also have been fetched into Fresco's disk cache, not only shown.
        assertTrue(Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(web.base + "/i.jpg")));

        web.docs.put("/rss", rss(3));
        // The refresh listener is a private field of SwipeRefreshLayout, read by reflection so a
        // refresh can start without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(fragment.swipeRefresh)).onRefresh();
        // The spinner must show as soon as the refresh starts, and must be gone once three
        // headlines appear.
        assertTrue(fragment.swipeRefresh.isRefreshing());
        await(() -> shown() == 3);
        assertFalse(fragment.swipeRefresh.isRefreshing());
        assertEquals(3, fragment.feed.getItems().size());
    }

    @Test
    public void showsErrorAndRetries() throws Exception {
        // No /rss document is set, so the first load fails and the state view shows the data
        // error.
        open(true);
        assertEquals(ERROR, fragment.stateView.getViewState());
        assertEquals(activity.getString(R.string.error_data), text(R.id.error_text));

        // An empty but valid feed also ends in ERROR, with the no-items text instead of the data
        // error.
        web.docs.put("/rss", rss(0));
        fragment.stateView.findViewById(R.id.retry_button).performClick();
        await(() -> fragment.stateView.getViewState() == ERROR);
        assertEquals(activity.getString(R.string.no_items), text(R.id.error_text));

        // With one item the retry must leave ERROR for CONTENT.
        web.docs.put("/rss", rss(1));
        fragment.stateView.findViewById(R.id.retry_button).performClick();
        await(() -> shown() == 1);
        assertEquals(CONTENT, fragment.stateView.getViewState());
    }

    static EditText input(AlertDialog dialog) {
        // The dialog's custom view holds the address field as its first child.
        return (EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
    }

    AlertDialog addFeed(String address) throws Exception {
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_add_feed);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        input(dialog).setText(address);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> true);
        return dialog;
    }

    @Test
    public void showsEmptyStateThenAddsFeedFoundOnPage() throws Exception {
        web.docs.put("/rss", rss(2));
        // A page with an RSS alternate link pointing at /rss, so the address typed below is a page
        // and not a feed.
        web.docs.put("/page", "<html><head><link rel=\"alternate\" type=\"application/rss+xml\" href=\"/rss\"></head></html>");
        open(false);
        assertEquals(EMPTY, fragment.stateView.getViewState());
        assertEquals(activity.getString(R.string.select_feed), text(R.id.emptyText));
        // With no feed to show, the empty state asks for a feed and the drawer is opened.
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));

        addFeed(web.base + "/page");
        await(() -> fragment.feed != null && shown() == 2);
        assertTrue(fragment.feed.userAdded);
        assertEquals(web.base + "/rss", fragment.feed.link);
        // The added feed has been saved, so it has a database id.
        assertNotNull(fragment.feed.getId());
        assertEquals(CONTENT, fragment.stateView.getViewState());
        // The progress dialog is dismissed and its field cleared once the feed is added.
        assertNull(activity.progressDialog);

        // Its address is its id: its shortcut is published, a restart reopens it, the shortcut opens it.
        await(() -> ShortcutManagerCompat.getDynamicShortcuts(activity).size() == 1);
        ShortcutInfoCompat shortcut = ShortcutManagerCompat.getDynamicShortcuts(activity).get(0);
        // The shortcut's id is the feed's link.
        assertEquals(web.base + "/rss", shortcut.getId());
        // Reopens with no intent; the saved last feed must be the added one.
        open(false);
        assertEquals(web.base + "/rss", fragment.feed.link);
        // The preference is removed so that only the shortcut's intent can pick the feed.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove("pref_last_feed_id").commit();
        fragment = Robolectric.buildActivity(MainActivity.class, shortcut.getIntent()).setup().get().headlinesFragment;
        assertEquals(web.base + "/rss", fragment.feed.link);
    }

    @Test
    public void failedAddReopensDialogAndEmptyAddressDoesNothing() throws Exception {
        open(false);
        AlertDialog empty = addFeed("");
        // An empty address starts nothing: the same dialog stays latest, with no loader and no
        // progress dialog.
        assertSame(empty, ShadowDialog.getLatestDialog());
        assertNull(activity.feedLoader);
        assertNull(activity.progressDialog);

        String typed = "localhost:" + FeedParserTest.closedPort();
        AlertDialog failed = addFeed(typed);
        assertEquals("https://" + typed + ".com", activity.feedLoader.url);
        // Waits for a new dialog, since the failed one is replaced rather than reused.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog() != failed);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // The reopened dialog keeps what was typed, so the user can edit it.
        assertEquals(typed, input(again).getText().toString());
        assertTrue(((TextView) again.findViewById(android.R.id.message)).getText().toString()
                .startsWith(activity.getString(R.string.cant_detect_feed)));
        assertNull(activity.progressDialog);
    }
}
