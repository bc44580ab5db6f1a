/*
 * Runs on the background thread that MainActivity.updateToolbarForFeed starts. It reads a site's
 * favicon from FaviconCache's disk store and hands it to an IconApplier on the main looper,
 * because toolbar views may only be changed on the UI thread.
 */
package com.belvadex.newsplus.activities;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import favicon.FaviconCache;

public final class IconFetcher implements Runnable {
    public final MainActivity activity;
    public final String website;
    public final String title;

    public IconFetcher(final MainActivity activity, final String website, final String title) {
        this.activity = activity;
        this.website = website;
        this.title = title;
    }

    @Override
    public final void run() {
        final Bitmap icon = FaviconCache.instance.getFromDisk(website);
        // A missing icon posts nothing, so the toolbar keeps the title-only state set before the
        // thread started.
        if (icon != null) {
            // Post in main thread
            new Handler(Looper.getMainLooper()).post(new IconApplier(this, icon));
        }
    }
}
