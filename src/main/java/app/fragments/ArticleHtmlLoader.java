/*
 * Builds the full HTML page for one article on a background thread and hands it to the fragment's
 * WebView. It reads the article, context, orientation and theme from ArticleFragment, and loads
 * the template asset only once into the application object. Each {{...}} placeholder is then
 * passed with its value to d_2.p against the template buffer: image, colours, fonts, margins,
 * heading sizes, direction, title, author, date, link and body. The result is stored in the
 * fragment's articleHtml and loaded on the main thread through a Handler, where loadArticle also
 * finds it later.
 */
package app.fragments;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;

import app.billing.LocaleContextWrapper;
import app.billing.ScreenUtils;
import app.billing.ThemeColors;
import app.feeds.Item;

import assets.AssetReader;

import com.belvadex.newsplus.NPApplication;
import com.belvadex.newsplus.activities.MainActivity;
import com.belvadex.techport.R;
import com.google.android.gms.internal.ads.d_2;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.text.Bidi;
import java.text.DateFormat;
import java.util.Date;

public final class ArticleHtmlLoader implements Runnable {

    public final ArticleFragment fragment;

    public ArticleHtmlLoader(ArticleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The fragment may have been detached between thread start and now, and getContext and
        // getActivity would then return null.
        if (!fragment.isAdded()) return;

        final Item article = fragment.article;
        final Context context = fragment.getContext();
        final int orientation = fragment.orientation;
        final MainActivity activity = (MainActivity) fragment.getActivity();
        // The theme comes from ThemeColors.isDarkTheme here, not from the activity's darkTheme
        // field that onCreateView reads.
        final boolean isDarkTheme = activity != null && ThemeColors.isDarkTheme(activity);

        // This value is kept when the article or the context is null.
        String articleHtml = "about:blank";
        if (article != null && context != null) {
            final boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

            String content = article.getContentOrSummary();
            // Content of length 0 or 1 is left untouched.
            if (content.length() > 1) {
                // Rewrites size attributes and img tags so images and embeds fit the WebView
                // width. The old value stays in the markup behind the nil name: width="600"
                // becomes style='max-width:100%' nil="600".
                content = content.replace("height=", "height='auto' nil=")
                        .replace("width=", "style='max-width:100%' nil=")
                        .replace("width:", "width:100%; nil:")
                        .replace("height=", "height='auto' nil=")
                        .replace("<img", "<img style='max-width:100%' height='auto'");
            }

            // Load the HTML template once and cache it in the application
            NPApplication app = NPApplication.instance;
            // The template is cached in the application's articleTemplate. A read failure stores
            // the empty string, so the read is not retried for every article.
            if (app.articleTemplate == null) {
                try {
                    app.articleTemplate = AssetReader.readText(app.getApplicationContext(), "template.html");
                } catch (IOException e) {
                    e.printStackTrace();
                    app.articleTemplate = "";
                }
            }

            // Create HTML from template
            String template = app.articleTemplate;
            StringBuilder stringBuilder = new StringBuilder(template);

            // If the body already contains the featured image URL, the image slot gets an empty
            // value so the picture is not shown twice. Otherwise it gets a centred img tag that
            // hides itself on load error; %% in the format yields a literal percent sign.
            if (article.featuredImageUrl != null && article.featuredImageUrl.length() > 0) {
                if (content.contains(article.featuredImageUrl)) {
                    d_2.p(stringBuilder, "{{image_placeholder}}",
                            "");
                } else {
                    String imgTag = String.format(
                            "<center><img style=\"max-width:100%%\" src=\"%s\" onerror=\"this.style.display='none'\"></center>",
                            article.featuredImageUrl);
                    d_2.p(stringBuilder, "{{image_placeholder}}", imgTag);
                }
            } else {
                d_2.p(stringBuilder, "{{image_placeholder}}",
                        "");
            }

            String fontColor;
            String summaryColor;
            if (isDarkTheme) {
                fontColor = ThemeColors.toRgbaString(ContextCompat.getColor(context, android.R.color.primary_text_dark));
                summaryColor = ThemeColors.toRgbaString(ContextCompat.getColor(context, android.R.color.secondary_text_dark));
            } else {
                fontColor = ThemeColors.toRgbaString(ContextCompat.getColor(context, android.R.color.primary_text_light));
                summaryColor = ThemeColors.toRgbaString(ContextCompat.getColor(context, android.R.color.secondary_text_light));
            }

            String fontFamily = "serif";
            // Large screens get a bigger body font and wider margins below.
            boolean largeScreen = ScreenUtils.isLargeScreen();
            d_2.p(stringBuilder, "{{font_family}}", fontFamily);
            d_2.p(stringBuilder, "{{font_size}}", largeScreen ? "1.3em" : "1.05em");
            d_2.p(stringBuilder, "{{background_color}}",
                    isDarkTheme ? "rgb(50,50,50)" : "rgb(240,240,240)");
            //LTR or RTL?
            boolean isRTL = false;
            Bidi bidi = null;
            // Direction comes from the first non-empty text among title, summary and content.
            // Left-to-right is the default when that text has no strong directional characters.
            if (article.title != null && article.title.length() > 0) {
                bidi = new Bidi(article.title, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
            }
            if (bidi == null) {
                if (article.summary != null && article.summary.length() > 0) {
                    bidi = new Bidi(article.summary, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
                }
            }
            if (bidi == null) {
                if (article.content != null && article.content.length() > 0) {
                    bidi = new Bidi(article.content, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
                }
            }
            if (bidi != null) {
                // A right-to-left base or any mixed-direction text makes the whole page rtl; an
                // English title containing one Hebrew word is mixed and gives rtl.
                isRTL = !bidi.baseIsLeftToRight() || bidi.isMixed();
            }
            d_2.p(stringBuilder, "{{text_direction}}", isRTL ? "rtl" : "ltr");
            d_2.p(stringBuilder, "{{text_color}}", fontColor);
            // In landscape, wide side margins are added in CSS order top, right, bottom, left. A
            // large screen in landscape gives 45px top and bottom and 145px left and right.
            String marginSize = largeScreen ? (isLandscape ? "45px 145px 45px 145px" : "45px") :
                    (isLandscape ? "25px 100px 25px 100px" : "25px");
            d_2.p(stringBuilder, "{{margin_size}}", marginSize);
            d_2.p(stringBuilder, "{{subtitle_text_color}}", summaryColor);
            String hFontFamily = "sans-serif";
            d_2.p(stringBuilder, "{{h_font_family}}", hFontFamily);
            // H1 to H6
            d_2.p(stringBuilder, "{{h1_font_size}}", largeScreen ? "" : "font-size:1.4em;");
            d_2.p(stringBuilder, "{{h2_font_size}}", largeScreen ? "" : "font-size:1.125em;");
            d_2.p(stringBuilder, "{{h3_font_size}}",
                    largeScreen ? "" : "font-size:0.8775em;");
            d_2.p(stringBuilder, "{{h4_font_size}}",
                    largeScreen ? "" : "font-size:0.81em;");
            d_2.p(stringBuilder, "{{h4_subtitle_font_size}}",
                    largeScreen ? "" : "font-size:0.86em;");
            d_2.p(stringBuilder, "{{h4_subtitle_margin}}", largeScreen ? "-6px" : "-7px");
            d_2.p(stringBuilder, "{{h4_subtitle_line_height}}",
                    largeScreen ? "" : "line-height:130%;");
            d_2.p(stringBuilder, "{{h5_font_size}}",
                    largeScreen ? "" : "font-size:0.6225em;");
            d_2.p(stringBuilder, "{{h6_font_size}}",
                    largeScreen ? "" : "font-size:0.5em;");

            {
                // Remove tags container
                d_2.p(stringBuilder, "{{tags}}", "");
                // The tags section is not used: its slot gets an empty value and its style values
                // get 0.
                d_2.p(stringBuilder, "{{tags_float}}", "0");
                d_2.p(stringBuilder, "{{tags_background_color}}", "0");
                d_2.p(stringBuilder, "{{tags_text_color}}", "0");
            }

            // Title
            String title = article.title == null ? "" : article.title;
            d_2.p(stringBuilder, "{{title}}", title);

            // Author
            String author = article.author == null || article.author.isEmpty() ?
                    "" :
                    new StringBuilder().append(article.author).append("<br>").toString();
            d_2.p(stringBuilder, "{{author}}", author);

            // Date
            String date = "";
            if (article.date != null) {
                Date todayDate = new Date();
                // A date in the future is replaced by the current time, so the page never shows a
                // time after now. It is formatted with a full date and short time in
                // LocaleContextWrapper.locale.
                Date articleDate = article.date.after(todayDate)
                        ? todayDate
                        : article.date;
                DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.SHORT, LocaleContextWrapper.locale);
                date = formatter.format(articleDate);
            }
            d_2.p(stringBuilder, "{{date}}", date);

            // Article url
            String articleUrl = article.link != null ? article.link : "";
            d_2.p(stringBuilder, "{{link}}", articleUrl);
            d_2.p(stringBuilder, "{{read_on_web}}", context.getString(R.string.read_on_web));

            // Actual HTML content
            d_2.p(stringBuilder, "{{article}}", content);

            articleHtml = stringBuilder.toString();
        }

        // Stored before posting, so the main-thread runnable and any later loadArticle call use
        // the same HTML.
        this.fragment.articleHtml = articleHtml;
        final Looper looper = Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        // Run in UI thread
        Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                // Checked again on the main thread because the fragment can be removed while the
                // post is queued.
                if (!fragment.isAdded()) return;

                fragment.webView.loadDataWithBaseURL(fragment.baseUrl, fragment.articleHtml,
                        "text/html", "UTF-8", null);
            }
        };
        handler.post(runnable);
    }
}
