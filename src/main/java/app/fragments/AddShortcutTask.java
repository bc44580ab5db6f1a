/*
 * Runs on demand to publish an app shortcut for one feed through the fragment's shortcutPublisher,
 * catching any exception and logging it under the fragment's tag so the caller never sees a
 * failure.
 */
package app.fragments;

import app.billing.Logger;
import app.feeds.Feed;

public final class AddShortcutTask implements Runnable {

    public final HeadlinesFragment fragment;
    public final Feed feed;

    public AddShortcutTask(HeadlinesFragment fragment, Feed feed) {
        this.fragment = fragment;
        this.feed = feed;
    }

    @Override
    public final void run() {
        try {
            fragment.shortcutPublisher.publish(feed);
        } catch (Exception e) {
            Logger.error(HeadlinesFragment.TAG, "Error adding feed app shortcut: " + e);
        }
    }
}
