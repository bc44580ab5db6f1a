package app.fragments;

import app.billing.Logger;
import app.feeds.Feed;

public final class AddShortcutTask implements Runnable {

    public final HeadlinesFragment fragment;
    public final Feed shortcut;

    public AddShortcutTask(HeadlinesFragment fragment, Feed shortcut) {
        this.fragment = fragment;
        this.shortcut = shortcut;
    }

    @Override
    public final void run() {
        // A failure is logged and swallowed, so run() never throws to whatever executes it.
        try {
            fragment.imageCache.publish(shortcut);
        } catch (Exception e) {
            Logger.error(HeadlinesFragment.TAG, "Error adding feed app shortcut: " + e);
        }
    }
}
