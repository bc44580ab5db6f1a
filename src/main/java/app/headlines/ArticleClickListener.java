/*
 * Opens the article pager for one headline row when it is tapped. The tap reaches the headlines
 * fragment through the callback, which must be a HeadlinesFragmentCallback, and the article list
 * comes from the fragment's recycler adapter. In saved-items mode it builds and shows a pager
 * fragment directly. In every other case it reads an article-view counter from default shared
 * preferences. It either opens the articles and increments the counter, or stores feed, list and
 * position on the activity as pending values, calls interstitialAd.e and resets the counter to 0.
 */
package app.headlines;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.belvadex.newsplus.activities.MainActivity;

import java.util.List;

import app.billing.Logger;
import app.feeds.Feed;
import app.feeds.Item;
import app.fragments.ArticlePagerFragment;
import app.fragments.HeadlinesFragment;
import app.fragments.HeadlinesFragmentCallback;

/**
 * The position is fixed when the listener is built, so each bound row needs its own listener;
 * HeadlineAdapter creates a new one on every bind.
 */
public final class ArticleClickListener
        implements View.OnClickListener {

    public final int position;
    public final ArticleClickCallback callback;

    public ArticleClickListener(int position, ArticleClickCallback callback) {
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        // The cast throws ClassCastException if any other ArticleClickCallback implementation was
        // passed in.
        HeadlinesFragmentCallback callback = (HeadlinesFragmentCallback) this.callback;

        HeadlinesFragment fragment = callback.fragment;

        MainActivity mainActivity = (MainActivity) fragment.getActivity();
        // getActivity returns null once the fragment is detached, and then the tap does nothing.
        if (mainActivity != null) {
            List<Item> articles = null;

            // When showingSavedItems is set, the saved-articles pager opens directly. This path neither
            // counts nor triggers the interstitial.
            if (fragment.showingSavedItems) {
                HeadlineAdapter adapter = (HeadlineAdapter) fragment.recyclerView.getAdapter();
                articles = adapter != null ? adapter.articles : null;

                // The same three values go into fields and into the arguments bundle; the bundle
                // survives fragment recreation while plain fields do not.
                ArticlePagerFragment pagerFragment = new ArticlePagerFragment();
                pagerFragment.showSavedArticles = true;
                pagerFragment.pagePosition = position;
                pagerFragment.pagerDirectionReversed = false;

                Bundle bundle = new Bundle();
                bundle.putBoolean("show_saved_articles", true);
                bundle.putInt("page_position", position);
                bundle.putBoolean("pager_direction_reversed", false);
                pagerFragment.setArguments(bundle);
                pagerFragment.setArticles(articles);

                mainActivity.showArticlesFragment(pagerFragment);
            } else {
                Feed currentFeed = fragment.feed;

                HeadlineAdapter adapter = (HeadlineAdapter) fragment.recyclerView.getAdapter();
                articles = adapter != null ? adapter.articles : null;

                // A missing preference reads as 0, so counting starts from zero on first use.
                int articleViews = PreferenceManager.getDefaultSharedPreferences(mainActivity)
                        .getInt("num_article_views_for_interstitial_ad", 0);
                String logTag = MainActivity.TAG;
                Logger.log(logTag, "Article views for interstitial ad: " + articleViews);

                // Show an interstitial ad every 20 article views, then reset the counter.
                if (!mainActivity.adsRemoved && articleViews >= 20 && mainActivity.interstitialAd != null) {
                    Logger.log(logTag, "Showing interstitial ad");
                    // This branch does not open the articles itself; it leaves feed, list and
                    // position on the activity as pending values.
                    mainActivity.pendingFeed = currentFeed;
                    mainActivity.pendingArticles = articles;
                    mainActivity.pendingPagePosition = position;
                    mainActivity.interstitialAd.e(mainActivity);
                    // After a reset, taps store 1, 2 … 20, so the 21st tap reads 20 and takes this
                    // path. If ads are removed or no interstitial exists, the count keeps rising
                    // past 20 and this path runs on the first tap where both conditions hold.
                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit()
                            .putInt("num_article_views_for_interstitial_ad", 0).apply();
                } else {
                    mainActivity.showArticles(currentFeed, articles, position);
                    PreferenceManager.getDefaultSharedPreferences(mainActivity).edit()
                            .putInt("num_article_views_for_interstitial_ad", articleViews + 1).apply();
                }
            }
        }
    }

    /**
     * Empty marker type; onClick casts it to HeadlinesFragmentCallback to reach the fragment.
     */
    public interface ArticleClickCallback {
    }

}
