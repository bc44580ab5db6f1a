/*
 * Holds the HeadlinesFragment it was built with and serves as the click callback passed to
 * HeadlineAdapter.
 */
package app.fragments;

import app.headlines.ArticleClickListener;

public final class HeadlinesFragmentCallback implements ArticleClickListener.ArticleClickCallback {
    public final HeadlinesFragment fragment;

    public HeadlinesFragmentCallback(HeadlinesFragment fragment) {
        this.fragment = fragment;
    }
}
