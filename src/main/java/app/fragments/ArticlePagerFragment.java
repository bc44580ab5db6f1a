/*
 * Shows the articles of one feed, or the saved articles, as swipeable pages, with one
 * ArticleFragment per article, and gives the toolbar menu actions for the article on the current
 * page. onCreate reads the arguments, loads the article list from the database, works out the
 * starting page and then builds the adapter. onCreateView attaches that adapter to the ViewPager
 * and jumps to the page. pagePosition is the shared current page: getCurrentArticle reads it for
 * bookmarking, sharing and opening in a browser, and onSaveInstanceState stores it so a recreated
 * fragment returns to the same page. The bookmark icon is built off the main thread and set back
 * on it.
 */
package app.fragments;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NavUtils;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.activeandroid.query.Select;
import com.belvadex.newsplus.activities.MainActivity;
import com.google.android.material.snackbar.Snackbar;

import app.billing.AnalyticsHelper;
import app.billing.AppearanceDialogs;
import app.billing.Logger;
import app.billing.ScreenUtils;
import app.billing.ThemeColors;
import app.feeds.Feed;
import app.feeds.Item;
import app.constants.Constants;

import java.util.ArrayList;
import java.util.List;

public class ArticlePagerFragment extends Fragment {
    public static final String TAG = Logger.tagFor(ArticlePagerFragment.class);

    public boolean showSavedArticles;
    /**
     * Database id of the feed to show. It stays Constants.INVALID_ID when the arguments carry
     * none; then, with feed null and showSavedArticles false, the pager has no articles.
     */
    public long feedId;
    /**
     * Index into articles of the page shown. It is taken from the arguments, mirrored when
     * pagerDirectionReversed is set, and overridden by saved state.
     */
    public int pagePosition;
    /**
     * When this is set before onCreate, its items are used directly and the feed is not looked up
     * by feedId.
     */
    public Feed feed;
    public boolean pagerDirectionReversed;

    /**
     * Copy made by setArticles, so it is never null once onCreate has run.
     */
    public ArrayList<Item> articles;
    public ArticlePagerAdapter pagerAdapter;
    /**
     * Kept from onCreateOptionsMenu so updateBookmarkIcon can change the bookmark icon later.
     * While it is null, updateBookmarkIcon does nothing.
     */
    public Menu menu;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // request the options menu
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            showSavedArticles = bundle.getBoolean("show_saved_articles");
            // A missing key gives INVALID_ID, which makes onCreate skip the database lookup below.
            feedId = bundle.getLong("feed_id", Constants.INVALID_ID);
            pagePosition = bundle.getInt("page_position");
            pagerDirectionReversed = bundle.getBoolean("pager_direction_reversed");
        }

        // A non-empty list already present on this instance is kept. Otherwise the source is
        // picked in this order: saved items, the feed object, then the feed looked up by id.
        if (articles == null || articles.isEmpty()) {
            List<Item> items = null;
            if (showSavedArticles) {
                items = Item.getSavedItems();
            } else if (feed != null) {
                items = feed.getItems();
            } else if (feedId != Constants.INVALID_ID) {
                feed = new Select()
                        .from(Feed.class)
                        .where("Id= ?", feedId)
                        .executeSingle();
                // A feed deleted since leaves no items to show.
                items = feed != null ? feed.getItems() : null;
            }
            // A null list from any branch, or from no branch taken, becomes an empty list, so
            // articles is safe to size below.
            setArticles(items);
        }

        // A saved position is already in pager order, so it is used as is and is never mirrored a
        // second time.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey("page_position")) {
            pagePosition = savedInstanceState.getInt("page_position");
        } else if (pagerDirectionReversed) {
            // mirror the position for a pager shown in reverse order
            int reversed = 0;
            int size = articles.size();
            // Worked example with size 5: position 1 gives 4 - 1 = 3, and position 7 is out of
            // range and gives 4. A negative position, or a list of 0 or 1 items, gives 0.
            if (size >= 2 && pagePosition >= 0) {
                reversed = size - 1;
                if (pagePosition < size) {
                    reversed -= pagePosition;
                }
            }
            pagePosition = reversed;
        }

        // The adapter holds this same articles list, so it must be built after setArticles has
        // run.
        pagerAdapter = new ArticlePagerAdapter(getChildFragmentManager(), articles);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.belvadex.techport.R.layout.fragment_article_pager, container, false);

        // getActivity can be null while the fragment is detached, and each use below checks for
        // that.
        MainActivity mainActivity = (MainActivity) getActivity();
        boolean dark = mainActivity != null && mainActivity.darkTheme;
        view.setBackgroundColor(dark ? Color.rgb(50, 50, 50) : Color.rgb(240, 240, 240));

        if (mainActivity != null) {
            // On large screens the toolbar keeps a title: the saved string, or the feed held by
            // the activity's headlinesFragment. On other screens both title and icon are cleared.
            if (ScreenUtils.isLargeScreen()) {
                if (showSavedArticles) {
                    mainActivity.setToolbarTitleAndIcon(getString(com.belvadex.techport.R.string.saved), null);
                } else {
                    Feed feed = mainActivity.headlinesFragment.feed;
                    if (feed != null) {
                        mainActivity.updateToolbarForFeed(feed);
                    }
                }
            } else {
                mainActivity.setToolbarTitle(null);
                mainActivity.setToolbarIcon(null);
            }
        }

        ViewPager pager = view.findViewById(com.belvadex.techport.R.id.pager);
        if (pager != null) {
            // The adapter is attached only when the pager has none. The one built in onCreate is
            // reused, and a new one is made only if that field is null.
            if (pager.getAdapter() == null) {
                if (pagerAdapter == null) {
                    pagerAdapter = new ArticlePagerAdapter(getChildFragmentManager(), articles);
                }
                pager.setAdapter(pagerAdapter);
            }

            int current = pager.getCurrentItem();
            // Passing false jumps straight to the page with no scroll animation. The call is
            // skipped when the pager is already there.
            if (current != pagePosition) {
                pager.setCurrentItem(pagePosition, false);
            }

            // Each inflated view brings a new pager, so one listener is added per view.
            PageChangeListener listener = new PageChangeListener(this);
            pager.addOnPageChangeListener(listener);
        }

        return view;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps repeated calls from stacking duplicate items.
        menu.clear();
        inflater.inflate(com.belvadex.techport.R.menu.activity_pager, menu);
        this.menu = menu;

        ArrayList<MenuItem> menuItems = new ArrayList<>();
        menuItems.add(menu.findItem(com.belvadex.techport.R.id.action_bookmark));
        menuItems.add(menu.findItem(com.belvadex.techport.R.id.action_theme));
        menuItems.add(menu.findItem(com.belvadex.techport.R.id.action_share));
        menuItems.add(menu.findItem(com.belvadex.techport.R.id.action_text));
        menuItems.add(menu.findItem(com.belvadex.techport.R.id.action_browser));

        MainActivity mainActivity = (MainActivity) getActivity();
        boolean dark = mainActivity != null && mainActivity.darkTheme;
        int tintColor = ThemeColors.getSecondaryTextColor(getActivity(), dark);
        // Each icon is wrapped and tinted with the theme's secondary text colour. An item without
        // an icon is left as it is.
        for (MenuItem menuItem : menuItems) {
            Drawable drawable = menuItem.getIcon();
            if (drawable != null) {
                drawable = DrawableCompat.wrap(drawable);
                DrawableCompat.setTint(drawable, tintColor);
                menuItem.setIcon(drawable);
            }
        }

        // The bookmark icon depends on the current article and needs the menu field, which was
        // stored above.
        updateBookmarkIcon();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Logger.debug(TAG, "onOptionsItemSelected: " + item);

        if (itemId == com.belvadex.techport.R.id.up) {
            FragmentActivity activity = getActivity();
            NavUtils.navigateUpFromSameTask(activity);
            return true;

        } else if (itemId == com.belvadex.techport.R.id.action_bookmark) {
            Item item1 = getCurrentArticle();
            if (item1 != null) {
                // The flag is flipped and persisted before the icon is redrawn, because
                // updateBookmarkIcon reads userSaved.
                boolean wasSaved = item1.userSaved;
                item1.userSaved = !wasSaved;
                item1.save();
                updateBookmarkIcon();
				
				// Show Snackbar notification when an article is included/removed from bookmarks
				if (getView() != null) {
					// wasSaved is the state before the toggle, so true means the article has just
					// been removed from bookmarks.
					String message = wasSaved ? getResources().getString(com.belvadex.techport.R.string.removed_article) : getResources().getString(com.belvadex.techport.R.string.saved_article);
					Snackbar.make(getView(), message, Snackbar.LENGTH_LONG).show();
				}
            }
            return true;

        } else if (itemId == com.belvadex.techport.R.id.action_theme) {
            AppearanceDialogs.showThemeDialog(getActivity());
            return true;

        } else if (itemId == com.belvadex.techport.R.id.action_share) {
            // The share event is logged even when there is no current article.
            Bundle bundle = new Bundle();
            bundle.putString("content_type", "article");
            AnalyticsHelper.logEvent(bundle, "share");
            Item item1 = getCurrentArticle();
            if (item1 != null) {
                Context context = getContext();
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Only non-empty fields are added. An article without a link is shared with its
                // title alone.
                if (item1.link != null && item1.link.length() > 0) {
                    intent.putExtra(Intent.EXTRA_TEXT, item1.link);
                }
                if (item1.title != null && item1.title.length() > 0) {
                    intent.putExtra(Intent.EXTRA_TITLE, item1.title);
                    intent.putExtra(Intent.EXTRA_SUBJECT, item1.title);
                }
                if (item1.featuredImageUrl != null && item1.featuredImageUrl.length() > 0) {
                    // The featured image URL is attached as ClipData with an empty label.
                    intent.setClipData(ClipData.newRawUri("", Uri.parse(item1.featuredImageUrl)));
                }
                // EXTRA_CONTENT_ANNOTATIONS exists from API 26 (Android 8.0), so the news
                // annotation is added only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ArrayList<String> newsCategory = new ArrayList<>();
                    newsCategory.add("news");
                    intent.putStringArrayListExtra(Intent.EXTRA_CONTENT_ANNOTATIONS, newsCategory);
                }
                // The chooser lets the user pick the receiving app and uses the article title as
                // its heading.
                context.startActivity(Intent.createChooser(intent, item1.title));
            }
            return true;

        } else if (itemId == com.belvadex.techport.R.id.action_text) {
            AppearanceDialogs.showTextSizeDialog(getContext());
            return true;

        } else if (itemId == com.belvadex.techport.R.id.action_browser) {
            Item item1 = getCurrentArticle();
            if (item1 != null) {
                // An article without a link opens nothing.
                String url = item1.link;
                if (url != null) {
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null) {
                        mainActivity.openUrlInCustomTab(url);
                    }
                }
            }
            return true;
        }

        // Returning false leaves items not handled here to the activity or to other fragments.
        return false;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only the page index is saved. The article list is rebuilt from the database in onCreate.
        outState.putInt("page_position", pagePosition);
    }

    /**
     * Returns null when the list is empty or the position is past its end, for example after the
     * list got shorter. Callers then skip their action.
     */
    public final Item getCurrentArticle() {
        int position = pagePosition;
        if (articles.size() == 0 || position >= articles.size()) {
            return null;
        } else {
            return articles.get(position);
        }
    }

    /**
     * The list is copied, so later changes to the caller's list do not reach the pager. The
     * adapter built in onCreate keeps the list it was given, so a later call replaces only this
     * field.
     */
    public final void setArticles(List<Item> newArticles) {
        if (newArticles == null) {
            articles = new ArrayList<>();
        } else {
            articles = new ArrayList<>(newArticles);
        }
    }

    public final void updateBookmarkIcon() {
        if (menu == null || articles == null) {
            return;
        }
        Item item = getCurrentArticle();
        if (item == null) {
            return;
        }

        // The saved flag and the activity are read on the main thread, before the background work
        // starts.
        final boolean saved = item.userSaved;
        // Taken now: the fragment may be detached by the time the thread runs.
        final FragmentActivity activity = getActivity();
        // Loading and tinting the drawable run on a new thread. The menu item is changed only in a
        // runnable posted to the main looper.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int resourceId = saved ? com.belvadex.techport.R.drawable.bookmark_filled_24px : com.belvadex.techport.R.drawable.bookmark_24px;
                Drawable drawable = ContextCompat.getDrawable(activity, resourceId);
                if (drawable != null) {
                    MainActivity mainActivity = (MainActivity) activity;
                    boolean dark = mainActivity != null && mainActivity.darkTheme;
                    int tintColor = ThemeColors.getSecondaryTextColor(activity, dark);
                    drawable = DrawableCompat.wrap(drawable);
                    DrawableCompat.setTint(drawable, tintColor);

                    final Drawable wrapped = drawable;
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // menu is read when the post runs, so the menu current at that moment
                            // is the one updated.
                            MenuItem menuItem = menu.findItem(com.belvadex.techport.R.id.action_bookmark);
                            if (menuItem != null) {
                                menuItem.setIcon(wrapped);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * FragmentStatePagerAdapter keeps fragments only for pages near the current one and saves the
     * state of the rest, so pages are made again through getItem when revisited.
     */
    public static final class ArticlePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The same list object as the fragment's articles at construction time.
         */
        public final List<Item> articles;

        public ArticlePagerAdapter(FragmentManager fm, ArrayList<Item> articles) {
            super(fm);
            this.articles = articles;
        }

        /**
         * Each page is an ArticleFragment for the article at that position.
         */
        @Override
        public final Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Pages get the item's database id and index as Bundle values, not the Item object
            // itself.
            args.putLong("item_id", articles.get(position).getId());
            args.putInt("page_number", position);
            args.putInt("orientation", -1);
            ArticleFragment fragment = new ArticleFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final int getCount() {
            // A null list counts as zero pages.
            return articles == null ? 0 : articles.size();
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            // Positions are zero-based: the third of five pages gives "2 / 5".
            return position + " / " + getCount();
        }
    }
}
