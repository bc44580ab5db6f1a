/*
 * Runnable posted to the main looper by IconFetcher that puts a favicon found on disk, together
 * with the fetcher's feed title, on MainActivity's toolbar.
 */
package com.belvadex.newsplus.activities;

import android.graphics.Bitmap;

public final class IconApplier implements Runnable {
    public final IconFetcher fetcher;
    public final Bitmap bitmap;

    public IconApplier(final IconFetcher fetcher, final Bitmap bitmap) {
        this.fetcher = fetcher;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        fetcher.activity.setToolbarTitleAndIcon(fetcher.title, bitmap);
    }
}
