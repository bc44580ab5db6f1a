/*
 * Lists one feed's headlines in a grid with pull-to-refresh, and moves the screen among the
 * loading, content, error and empty states. onCreateView picks the feed from saved state, the
 * retained field, the launch intent or the last-viewed preference, and passes it to loadFeed.
 * loadFeed checks connectivity, records the choice, and either starts a FeedParser or shows the
 * stored items. The parser callback merges new items and calls displayFeed, and failures go to
 * showError. The instance is retained and registered with EventBus for its whole life, so
 * display-setting events rebind the adapter. Shortcut tasks run on background threads, and
 * prefetchUpcomingImages fetches a few images past the visible rows.
 */
package app.fragments;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belvadex.newsplus.activities.MainActivity;
import com.google.android.gms.internal.ads.u10;
import com.kennyc.view.MultiStateView;

import app.billing.AnalyticsHelper;
import app.billing.AppPreferences;
import app.billing.DynamicShortcutPublisher;
import app.billing.Logger;
import app.billing.ScreenUtils;
import app.cache.CacheManager;
import app.events.ArticleViewChangedEvent;
import app.events.HeadlineSizeChangedEvent;
import app.events.TextSizeChangedEvent;
import app.feed.FeedParser;
import app.feeds.Feed;
import app.feeds.Item;
import app.headlines.DividerItemDecoration;
import app.headlines.HeadlineAdapter;
import app.headlines.TextStyleCache;
import app.media.TaggedDispatcher;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import o7.l_2;
import u6.q2_2;

public class HeadlinesFragment extends Fragment {
    public static final String TAG = Logger.tagFor(HeadlinesFragment.class);

    /**
     * The feed currently shown. It survives configuration changes because the instance is
     * retained.
     */
    public Feed feed;
    /**
     * Non-null after a load has started. loadFeed stops an active one before going on, and
     * onResume checks its loading flag so it does not interrupt a running load.
     */
    public FeedParser feedLoader;
    public MultiStateView stateView;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;

    /**
     * Set to false by each feed load that passes the connectivity check.
     */
    public boolean showingSavedItems;
    /**
     * Created at the end of onCreateView. While it is null, loadFeed starts no shortcut task.
     */
    public DynamicShortcutPublisher shortcutPublisher;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // retain this fragment instance
        setRetainInstance(true);
        EventBus.getDefault().register(this);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(com.belvadex.techport.R.layout.fragment_headlines, container, false);

        stateView = view.findViewById(com.belvadex.techport.R.id.multiStateView);

        swipeRefresh = view.findViewById(com.belvadex.techport.R.id.swipe_container);
        swipeRefresh.setColorSchemeResources(com.belvadex.techport.R.color.swipe_refresh);
        // A swipe forces a network reload and shows the swipe spinner instead of the loading
        // state.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFeed(feed, true, true, false);
            }
        });

        recyclerView = view.findViewById(com.belvadex.techport.R.id.spanGrid);

        boolean largeScreen = ScreenUtils.isLargeScreen();
        boolean landscape = getContext().getResources().getConfiguration()
                .orientation == Configuration.ORIENTATION_LANDSCAPE;
        HeadlinesFragmentCallback articleClickCallback = new HeadlinesFragmentCallback(this);

        // The adapter starts empty, and displayFeed fills it once items are available.
        ArrayList<Item> empty = new ArrayList<>();
        boolean expanded = AppPreferences.isLargeHeadlines(getContext());
        MainActivity mainActivity = (MainActivity) getActivity();
        boolean dark = mainActivity != null && mainActivity.darkTheme;
        HeadlineAdapter adapter = new HeadlineAdapter(empty, largeScreen, landscape, expanded, dark, articleClickCallback);

        // The number of grid columns comes from the adapter, which is given the screen size,
        // orientation and headline size.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), adapter.getColumnCount());
        layoutManager.setItemPrefetchEnabled(true);
        layoutManager.setSpanSizeLookup(new FeedSpanSizeLookup(this));

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext()));
        recyclerView.addOnScrollListener(new FeedScrollListener(this));

        // A feed id in saved state takes priority over a feed this retained instance already
        // holds.
        if (savedInstanceState != null) {
            Logger.debug(TAG, "savedInstanceState");
            String feedId = savedInstanceState.getString("feed_id");
            if (feedId != null) {
                Logger.debug(TAG, "last view feed id: " + feedId);
                feed = Feed.findByObjectId(feedId);
            }
        }

        // shortcutPublisher is assigned only at the end of this method, so this runs only when the view
        // is created again for the same instance.
        if (feed != null && shortcutPublisher != null) {
            AddShortcutTask addShortcutTask = new AddShortcutTask(this, feed);
            new Thread(addShortcutTask).start();
        }

        // Fallback order when there is still no feed: the launch intent first, then the id stored
        // by loadFeed.
        if (feed == null && getActivity() != null) {
            feed = MainActivity.feedFromIntent(getActivity().getIntent());
        }

        if (feed == null && getContext() != null) {
            // select the last viewed feed
            Context context = getContext();
            String lastViewedFeedId = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("pref_last_feed_id", null);
            if (lastViewedFeedId != null) {
                feed = Feed.findByObjectId(lastViewedFeedId);
            }
        }

        // The first load is not forced. Stored items are shown unless the feed reports that it
        // needs a refresh; in that case the loading state is shown during the load.
        if (feed != null) {
            loadFeed(feed, false, false, true);
        } else {
            showEmptyState();
        }

        if (getContext() != null) {
            shortcutPublisher = new DynamicShortcutPublisher(getContext());
        }
		
        return view;
    }
	
	@Override
	public final void onDestroy() {
		// Unregistering before super ends event delivery once the instance is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public final void onResume() {
		super.onResume();
		final Feed feed = this.feed;
		if (feed != null) {
			if (feed.needsRefresh()) {
				// No new load is started while one is running, because loadFeed would stop the
				// running one.
				if (feedLoader == null || !feedLoader.loading) {
					loadFeed(this.feed, true, true, false);
				}
			}
		}
		
		Calendar calendar = Calendar.getInstance();
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
		// Mute ads between 22:00 and 08:00
        final boolean isNonWorkingHours = hours > 21 || hours < 8;
		
		q2_2 mobileAds = q2_2.b();
		
		// The flag is applied inside a block synchronized on a field of the object obtained above.
		// A RemoteException is logged and the resume carries on.
		synchronized (mobileAds.e) {
		l_2.j("MobileAds.initialize() must be called prior to setting app muted state.", mobileAds.f != null);

			try {
				mobileAds.f.B4(isNonWorkingHours);
			} catch (RemoteException e2) {
				u10.e("Unable to set app mute state.", e2);
			}
		}
	}

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the objectId string is saved, and onCreateView looks the feed up again by it.
        if (feed != null && feed.objectId != null) {
            outState.putString("feed_id", feed.objectId);
        }
    }

    public final void displayFeed(final Feed feed) {
        // Clears the list, scrolls to the top, stops the spinner and switches to content before
        // the stored items are read.
        final HeadlineAdapter adapter = (HeadlineAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.replaceArticles(new ArrayList<Item>());
        }

        recyclerView.scrollToPosition(0);

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        if (stateView.getViewState() != MultiStateView.c_2.CONTENT) {
            stateView.setViewState(MultiStateView.c_2.CONTENT);
        }

        // Opening a feed records the time it was viewed and persists it.
        feed.lastViewedByUser = new Date();
        feed.save();
        final List<Item> items = feed.getItems();

        // The cleared adapter is refilled by a main-thread message posted 10 ms later, so it gets
        // the empty list first. The runnable looks up the adapter when it runs.
        if (items.size() > 0) {
            // refill the cleared adapter shortly afterwards
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                public void run() {
                    ((HeadlineAdapter) recyclerView.getAdapter()).replaceArticles(items);
                }
            }, 10);
        } else {
            // A feed with no stored items is shown as an error with the no_items text.
            showError(new Throwable(getString(com.belvadex.techport.R.string.no_items)));
        }
    }

    /**
     * Makes newFeed current and shows it. It reloads from the network when force is true or the
     * feed needs a refresh. fromSwipeRefresh decides whether the swipe spinner runs during the
     * load, and showLoadingIfEmpty decides between the loading state and the content state.
     * Example: retry passes (feed, true, false, true), which gives a network load with the loading
     * state and no spinner.
     */
    public final void loadFeed(final Feed newFeed, boolean force, boolean fromSwipeRefresh, boolean showLoadingIfEmpty) {
        // Any running load is stopped first, even when newFeed turns out to be null.
        if (feedLoader != null && feedLoader.loading) {
            feedLoader.stopParsing();
            feedLoader = null;
        }

        if (newFeed == null) {
            return;
        }

        Context context = getContext();
        boolean hasInternet = false;
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null) {
                    hasInternet = networkInfo.isConnectedOrConnecting();
                }
            }
        }

        // Without a connection the error state is shown and the current feed is left unchanged,
        // even if stored items exist.
        if (!hasInternet) {
            showError(new Throwable(getString(com.belvadex.techport.R.string.error_no_internet)));
            return;
        }

        CacheManager.getInstance().clear();

        Logger.debug(TAG, "loading feed: " + newFeed);
        // Analytics fire only when the feed changes. For feeds the user did not add, the id and
        // title are included when both are present.
        if (newFeed != feed) {
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "feed");
            bundle.putBoolean("user_added", newFeed.userAdded);
            if (!newFeed.userAdded && newFeed.objectId != null && newFeed.title != null) {
                bundle.putString("item_id", newFeed.objectId);
                bundle.putString("item_name", newFeed.title);
            }
            AnalyticsHelper.logEvent(bundle, "select_content");
        }
        this.feed = newFeed;
        showingSavedItems = false;

        MainActivity mainActivity = (MainActivity) getActivity();
        if (mainActivity != null) {
            mainActivity.updateToolbarForFeed(newFeed);
            mainActivity.updateFavoriteIcon();
        }

        // Store this as the last selected feed
        // Read back in onCreateView, so the next start opens this feed.
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("pref_last_feed_id", newFeed.objectId)
                .apply();

        // Example: a swipe passes force true, so it always reloads. The first load from
        // onCreateView passes false and reloads only when needsRefresh says so.
        boolean needRefresh = force || newFeed.needsRefresh();
        if (needRefresh) {
            // The spinner is on only for swipe-triggered loads. Any other load turns it off.
            if (fromSwipeRefresh) {
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }
            } else {
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
            }

            if (showLoadingIfEmpty) {
                stateView.setViewState(MultiStateView.c_2.LOADING);
            } else {
                stateView.setViewState(MultiStateView.c_2.CONTENT);
            }

            // The callback parameter shadows the field, hence HeadlinesFragment.this.feed. The
            // field is read when the callback runs, which is newFeed unless another load has
            // replaced it.
            feedLoader = new FeedParser(getContext(), this.feed.link, false, new FeedParser.Callback() {
                @Override
                public void onFeedParsed(app.parser.Feed feed) {
                    if (feed != null && HeadlinesFragment.this.feed != null) {
                        HeadlinesFragment.this.feed.addNewItems(feed.items);
                        HeadlinesFragment.this.feed.lastRefresh = new Date();
                        displayFeed(HeadlinesFragment.this.feed);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    showError(e);
                }
            });
            feedLoader.startParsing();

        } else {
            displayFeed(this.feed);
        }

        // shortcutPublisher is set only at the end of onCreateView, so the load started there
        // publishes no shortcut.
        if (this.feed != null && shortcutPublisher != null) {
            AddShortcutTask addShortcutTask = new AddShortcutTask(this, this.feed);
            new Thread(addShortcutTask).start();
        }
    }

    /**
     * Any throwable becomes text on the error view. A null or empty message falls back to
     * error_general.
     */
    public final void showError(final Throwable throwable) {
        String errorMessage = throwable.getLocalizedMessage();
        if (errorMessage == null || errorMessage.length() == 0) {
            errorMessage = getString(com.belvadex.techport.R.string.error_general);
        }

        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }

        View errorView = stateView.b(MultiStateView.c_2.ERROR);
        if (errorView != null) {
            TextView errorText = errorView.findViewById(com.belvadex.techport.R.id.error_text);
            if (errorText != null) {
                errorText.setText(errorMessage);
            }

            Button retryButton = errorView.findViewById(com.belvadex.techport.R.id.retry_button);
            if (retryButton != null) {
                // Each call replaces the retry listener. Retry forces a network load of the
                // current feed and shows the loading state.
                retryButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadFeed(feed, true, false, true);
                    }
                });
            }
        }

        stateView.setViewState(MultiStateView.c_2.ERROR);
    }

    /**
     * Used when no feed can be chosen. It opens the start drawer and shows the empty state with
     * the select_feed text.
     */
    public final void showEmptyState() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.drawerLayout.openDrawer(Gravity.START);
            // The drawer is locked open only when it is not locked open already.
            if (!activity.isDrawerLockedOpen()) {
                activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN, Gravity.START);
            }
        }

        stateView.setViewState(MultiStateView.c_2.EMPTY);
        View emptyView = stateView.b(MultiStateView.c_2.EMPTY);
        if (emptyView != null) {
            TextView emptyText = emptyView.findViewById(com.belvadex.techport.R.id.emptyText);
            if (emptyText != null) {
                emptyText.setText(getString(com.belvadex.techport.R.string.select_feed));
            }
        }
    }

    // EventBus methods
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onArticleViewChangeEvent(ArticleViewChangedEvent event) {
        final int position = event.position;
        // ThreadMode.MAIN delivers on the main thread, which these view changes need. The list
        // scrolls to the position carried by the event.
        recyclerView.scrollToPosition(position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeadlineSizeChangeEvent(HeadlineSizeChangedEvent event) {
        HeadlineAdapter adapter = (HeadlineAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // The caches are cleared and the span sizes recomputed before notifyDataSetChanged, so
            // every row is rebound with the new expanded flag.
            adapter.expanded = event.expanded;
            adapter.layoutTypeCache.clear();
            adapter.viewTypeCache.clear();
            adapter.spanSizes.clear();
            adapter.recomputeSpanSizes();
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextSizeChangeEvent(TextSizeChangedEvent event) {
        // Clear the cached text styles
        TextStyleCache.cache.clear();

        HeadlineAdapter adapter = (HeadlineAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            // Every row is rebound after the style cache is cleared, so each one takes its styles
            // again.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts image prefetches for at most three upcoming articles past the last visible row,
     * skipping those without an image or already in prefetchCache. Example: last visible 10, item
     * 11 has no image, 12 is cached, 13 to 15 are new; then 13, 14 and 15 are prefetched and the
     * loop stops.
     */
    public static void prefetchUpcomingImages(HeadlinesFragment fragment) {
        int lastVisibleItem;
        int count;
        int prefetchMax;
        GridLayoutManager linearLayoutManager = (GridLayoutManager) fragment.recyclerView.getLayoutManager();
        if (linearLayoutManager != null) {
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            if (lastVisibleItem != RecyclerView.NO_POSITION) {
                HeadlineAdapter adapter = (HeadlineAdapter) fragment.recyclerView.getAdapter();
                if (adapter != null) {
                    // Nothing is prefetched when no position is known or the last article is
                    // already visible.
                    if (lastVisibleItem >= 0 && lastVisibleItem != adapter.articles.size() - 1) {
                        count = 0;
                        prefetchMax = 3;
                        for (int j = lastVisibleItem + 1; j < adapter.articles.size(); j++) {
                            Item item = adapter.articles.get(j);
                            if (item.featuredImageUrl != null
                                    && !adapter.prefetchCache.containsEntry(item.featuredImageUrl)) {
                                TaggedDispatcher prefetchCache = adapter.prefetchCache;
                                String imageUrl = item.featuredImageUrl;
                                // The URL is checked again under the lock, so two concurrent calls
                                // cannot both prefetch it.
                                synchronized (prefetchCache) {
                                    if (!prefetchCache.containsEntry(imageUrl)) {
                                        prefetchCache.addEntry(imageUrl);
                                        TaggedDispatcher.prefetch(imageUrl);
                                    }
                                }
                                // The counter goes up for each URL found uncached by the outer
                                // check, even when the inner check then skipped it.
                                count++;
                                if (count >= prefetchMax) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
