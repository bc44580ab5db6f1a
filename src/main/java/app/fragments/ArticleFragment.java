/*
 * Shows one stored feed article in a WebView inside a fragment. onCreate reads the item id and
 * orientation from the arguments and any saved HTML. onCreateView configures the WebView and calls
 * loadArticle. loadArticle either shows cached HTML at once, or fetches the Item from the database
 * and starts an ArticleHtmlLoader thread that builds the page and posts it back to the main
 * thread. The fragment stays on the default EventBus from onCreate to onDestroy, so text size and
 * theme events restyle the open page, and ArticleWebViewClient reads article and urlClickListener
 * from it while pages load.
 */
package app.fragments;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import app.billing.AppPreferences;
import app.billing.Logger;
import app.constants.Constants;
import app.events.TextSizeChangedEvent;
import app.events.ThemeChangeEvent;
import app.feeds.Item;

import com.activeandroid.query.Select;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.techport.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Single article WebView
 */
public class ArticleFragment extends Fragment {

    /**
     * Log tag shared with ArticleWebViewClient.
     */
    public static final String TAG = Logger.tagOf(ArticleFragment.class);

    /**
     * Database id of the Item to show; it stays Constants.INVALID_ID when no argument supplies it,
     * and loadArticle then skips the lookup.
     */
    public long itemId;
    /**
     * Finished page HTML; null means it must be rebuilt. ArticleHtmlLoader writes it, and
     * onSaveInstanceState keeps it across recreation.
     */
    public String articleHtml;
    public Item article;
    /**
     * Scheme and host of the article link, used as the base URL so relative links and images in
     * the page resolve against the article's site.
     */
    public String baseUrl;
    public WebView webView;
    /**
     * Configuration orientation the HTML was built for; -1 means not yet known.
     */
    public int orientation = -1;
    /**
     * Set in onAttach only when the host context implements OnUrlClickListener; otherwise null.
     */
    public OnUrlClickListener urlClickListener;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber methods receive events
        // for the fragment's whole life.
        EventBus.getDefault().register(this);

        if (this.getArguments() != null) {
            this.itemId = this.getArguments().getLong("item_id",
                    Constants.INVALID_ID.longValue());
            this.getArguments().getInt("page_number");
            this.orientation = this.getArguments().getInt("orientation");
        }

        if (savedInstanceState != null) {
            this.articleHtml = savedInstanceState.getString("article_html");
            this.baseUrl = savedInstanceState.getString("base_url");
            this.orientation = savedInstanceState.getInt("orientation", -1);
        }

        final int newOrientation = this.getResources().getConfiguration().orientation;
        // The page margins depend on orientation, so HTML saved in one orientation is dropped when
        // the fragment returns in the other. For example, a saved value of 1 (portrait) with a
        // current value of 2 (landscape) forces a rebuild.
        if (this.orientation == -1) {
            // New startup. Set current orientation.
            this.orientation = newOrientation;
        } else if (this.orientation != newOrientation) {
            // Orientation has changed. Clear current html.
            this.orientation = newOrientation;
            this.articleHtml = null;
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState)
    {
        final View rootView = layoutInflater.inflate(R.layout.fragment_article_page,
                viewGroup, false);

        // Set background color first
        MainActivity activity = (MainActivity) this.getActivity();
        // These are the same colours the loader writes into the page background, so the view and
        // the page match while the page loads.
        int backgroundColor = activity != null && activity.darkTheme
                ? Color.rgb(50,50,50)
                : Color.rgb(240,240,240);
        rootView.setBackgroundColor(backgroundColor);

        // Setup WebView
        webView = rootView.findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        settings.setSupportZoom(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Text zoom is a percentage taken from the stored preference; onTextSizeChangeEvent
        // changes it later.
        settings.setTextZoom(AppPreferences.getTextSize(getContext()));
        webView.setWebViewClient(new ArticleWebViewClient(ArticleFragment.this));

        loadArticle();
        return rootView;
    }

    @Override
    public final void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        if (this.webView != null) {
            this.webView.destroy();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Pauses the WebView's own processing together with the fragment; onResume undoes it.
        if (this.webView != null) {
            this.webView.onPause();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    /**
     * Save instance data
     * @param outState Bundle of saved values
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Saving the HTML and base URL lets a recreated fragment show the page again without a
        // database read or rebuild. The orientation lets onCreate detect a rotation.
        outState.putString("article_html", this.articleHtml);
        outState.putString("base_url", this.baseUrl);
        outState.putInt("orientation", this.orientation);
    }

    /**
     * Loads the saved HTML, or looks the article up by itemId and builds
     * its HTML.
     */
    public final void loadArticle() {
        // Cached path, taken after recreation or once the loader has stored its result.
        if (this.articleHtml != null) {
            webView.loadDataWithBaseURL(this.baseUrl, this.articleHtml,
                    "text/html", "UTF-8", null);
        } else {
            // Try DB lookup by itemId
            if (this.article == null && this.itemId != Constants.INVALID_ID.longValue()) {
                this.article = new Select().from(Item.class).where("Id= ?", itemId).executeSingle();
            }

            if (this.article != null) {
                // process baseUrl
                String encodedUrl = this.article.link;
                String url = null;
                try {
                    URL url1 = new URL(encodedUrl);
                    url = url1.getProtocol() + "://" + url1.getHost();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                this.baseUrl = url;
            }

            // With no article, an empty page is shown instead of starting the loader.
            if (this.article == null) {
                webView.loadUrl("about:blank");
            } else {
                // Create and run HTML loader thread
                Thread thread = new Thread(new ArticleHtmlLoader(this));
                thread.start();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTextSizeChangeEvent(TextSizeChangedEvent event) {
        // Applies the new percentage to the open page without rebuilding its HTML.
        WebSettings settings = webView.getSettings();
        settings.setTextZoom(event.size);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChangeEvent(ThemeChangeEvent event) {
        // Colours are built into the HTML, so the cached copy is dropped to force a rebuild with
        // the new theme.
        articleHtml = null;
        loadArticle();
    }

    /**
     * Implemented by the host context to take over link taps from the article page.
     */
    public interface OnUrlClickListener {
        void onUrlClicked(String url);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnUrlClickListener) {
            this.urlClickListener = (OnUrlClickListener)context;
        }
    }
}
