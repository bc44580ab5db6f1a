/*
 * MainActivity gives this callback to FeedParser along with the typed address. On success the
 * parsed feed becomes a stored app.feeds.Feed, marked user-added and keyed by its link; the
 * pending text is cleared and the feed is shown. On error the failure is logged and the dialog
 * reopens with the same address. Both paths close the progress dialog first.
 */
package callbacks;

import app.billing.Logger;
import app.feed.FeedParser;
import app.feeds.Feed;

import com.belvadex.newsplus.activities.MainActivity;

/**
 * The result of adding a feed by its address. A parsed feed is stored as a user-added feed with its
 * items and shown; a failure reopens the add-feed dialog with its error line.
 */
public final class FeedCallback implements FeedParser.Callback {

    private static final String TAG = Logger.tag(FeedCallback.class);

    public final MainActivity activity;
    public final String inputUrl;

    public FeedCallback(MainActivity activity, String inputUrl) {
        this.activity = activity;
        this.inputUrl = inputUrl;
    }

    @Override
    public void onFeedParsed(app.parser.Feed parsedFeed) {
        // The constructor saves the feed and its items when there are items.
        Feed feed = new Feed(parsedFeed);
        // Set before save, so the stored row carries the flag.
        feed.userAdded = true;
        // The address is unique: it is the id that reopens the feed and names its shortcut.
        feed.objectId = feed.link;
        feed.save();
        Logger.debug(TAG, "added feed " + feed.link);

        dismissProgressDialog();
        // The typed text is done with, so the next dialog opens empty.
        activity.pendingInputUrl = null;
        activity.showFeed(feed);
    }

    @Override
    public void onError(Throwable error) {
        Logger.warn(TAG, "can't add feed " + inputUrl + ": " + error.getMessage());
        dismissProgressDialog();
        // pendingInputUrl still holds the typed text, which the dialog shows again.
        activity.showAddFeedDialog(inputUrl);
    }

    /**
     * The null check lets both paths call this even when no progress dialog was shown. Clearing
     * the field keeps a later call from dismissing the same dialog twice.
     */
    private void dismissProgressDialog() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }
}
