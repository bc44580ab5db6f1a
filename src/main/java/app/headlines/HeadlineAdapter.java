/*
 * Binds feed items to headline tiles in a RecyclerView in one of three modes: grid with six
 * columns, compact with two, or a single-column list. Each position gets a layout type from
 * getLayoutType. That layout type drives both its view type in getItemViewType and its column span
 * in recomputeSpanSizes. Layout and view types are cached per position in SparseIntArrays, so any
 * random choice stays fixed until replaceArticles clears the caches. onBindViewHolder rebuilds the
 * styled text and image only when the holder's item, view type, text size or dark-mode flag
 * changed, but it sets tile height and left-image width on every bind.
 */
package app.headlines;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvadex.techport.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.internal.ads.u_2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Random;

import app.billing.AppPreferences;
import app.billing.AppearanceDialogs;
import app.billing.DateFormatting;
import app.billing.PlainTextCache;
import app.billing.ScreenUtils;
import app.media.TaggedDispatcher;
import app.feeds.Item;
import app.fragments.HeadlinesFragmentCallback;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.request.ImageRequest;

public final class HeadlineAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    /**
     * Layout type per position from getLayoutType; a lookup default of -1 means not yet computed.
     */
    public final SparseIntArray layoutTypeCache = new SparseIntArray();
    /**
     * View type per position from getItemViewType, with -1 meaning not yet computed.
     */
    public final SparseIntArray viewTypeCache = new SparseIntArray();
    /**
     * The list object is kept and mutated in place by replaceArticles; ArticleClickListener reads
     * it from here to fill the pager.
     */
    public final List<Item> articles;
    public final boolean gridMode;
    public final boolean compactMode;
    /**
     * In list mode this moves getItemViewType off the top-image rule for position 0, and in
     * compact mode it picks the taller thumbnail height.
     */
    public boolean expanded;
    public final boolean darkMode;
    public final ArticleClickListener.ArticleClickCallback listener;
    /**
     * Column span per position, filled only in grid mode by recomputeSpanSizes and read by
     * onBindViewHolder for the tile width.
     */
    public SparseIntArray spanSizes = new SparseIntArray();
    /**
     * Each bound item's featured image URL is added here.
     */
    public final TaggedDispatcher prefetchCache = new TaggedDispatcher(2);

    public HeadlineAdapter(ArrayList<Item> articles,
                           boolean gridMode,
                           boolean compactMode,
                           boolean expanded,
                           boolean darkMode,
                           HeadlinesFragmentCallback listener) {
        this.articles = articles;
        this.gridMode = gridMode;
        this.compactMode = compactMode;
        this.expanded = expanded;
        this.darkMode = darkMode;
        this.listener = listener;

        // Stable ids come from Item.getId through getItemId.
        setHasStableIds(true);

        notifyDataSetChanged();
    }

    /**
     * Maps a layout type to columns out of six: 0 gives 1, 1 gives 2, 3 gives 4, 4 gives 6, and 2
     * or any other value gives 3.
     */
    public static int evaluateSpan(int spanType) {
        switch (spanType) {
            case 0:
                return 1;
            case 1:
                return 2;
            case 3:
                return 4;
            case 4:
                return 6;
            default:
                return 3;
        }
    }

    @Override
    public int getItemCount() {
        return articles.size();
    }

    @Override
    public long getItemId(int position) {
        // An empty list or a null item yields NO_ID.
        if (articles.isEmpty()) return RecyclerView.NO_ID;

        Item article = articles.get(position);
        return article != null ? article.getId() : RecyclerView.NO_ID;
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the cached type first keeps the choices made below fixed for a position across
        // calls.
        int viewType = viewTypeCache.get(position, -1);
        if (viewType != -1) return viewType;

        Item article = articles.get(position);

        // Items without a featured image always end up as the text-only type 4 through the outer
        // else.
        if (article.featuredImageUrl != null) {
            if (gridMode) {
                int layoutType = getLayoutType(position);

                boolean hasImage = article.featuredImageUrl != null;

                // When u_2.s(10) returns true, grid mode takes the full-image type 5 before the
                // layout type is consulted.
                if (hasImage && u_2.s(10)) {
                    viewType = 5;
                } else if (!hasImage) {
                    viewType = 4;
                } else {
                    // Choose image view type based on layout type.
                    switch (layoutType) {
                        case 0:
                            viewType = gridMode ? 0 : 3;
                            break;
                        case 1:
                        case 2:
                        case 3:
                            viewType = 0;
                            break;
                        case 4:
                            viewType = u_2.s(gridMode ? 40 : 80) ? 3 : 0;
                            break;
                        // Layout type 3, given to items with title, summary and image outside
                        // compact mode, lands here as type 5.
                        default:
                            viewType = 5;
                            break;
                    }
                }
            } else if (!expanded) {
                // Outside expanded mode, only the first row of a non-compact list uses the top
                // type 0; every other row keeps -1 and becomes 3 below.
                if (!compactMode && position == 0)
                    viewType = 0;
            } else {
                viewType = u_2.s(10) ? 5 : 0;
            }
        } else {
            viewType = 4;
        }

        // If none of the above view types is applicable, go with the left-aligned article image.
        if (viewType == -1) {
            viewType = 3;
        }

        // The bind calls this again, so caching guarantees it sees the same type the holder was
        // created for.
        viewTypeCache.put(position, viewType);

        return viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                 int position) {
        // The cast holds because onCreateViewHolder returns a FeaturedViewHolder for every view
        // type.
        FeaturedViewHolder holder = (FeaturedViewHolder) viewHolder;

        // A fresh listener per bind captures the position this holder now shows.
        ArticleClickListener callback = new ArticleClickListener(position, listener);
        View itemView = holder.itemView;
        itemView.setOnClickListener(callback);

        int viewType = getItemViewType(position);
        int layoutType = getLayoutType(position);

        Item article = articles.get(position);

        if (article.featuredImageUrl != null)
            prefetchCache.addEntry(article.featuredImageUrl);

        Context context = itemView.getContext();
        int textSize = AppPreferences.getTextSize(context);

        // Rebinding the same item with the same type, text size and theme skips the text and image
        // work, but height and width below are still applied.
        boolean viewDirty = article != holder.item ||
                viewType != holder.viewType ||
                textSize != holder.textSize ||
                darkMode != holder.darkMode;
        TextView tvTitle = holder.textView;
        ImageView ivArticle = holder.imageView;

        if (viewDirty) {
            holder.item = article;
            holder.viewType = viewType;
            holder.textSize = textSize;
            holder.darkMode = darkMode;
            // measuredHeight caches the measured height. Setting it to -1 forces a
            // new measurement after the text changes.
            holder.measuredHeight = -1;

            String title = article.title != null ? PlainTextCache.getInstance().getPlainText(article.title) : null;
            String summary = null;

            // This flag only reflects ScreenUtils.isLargeScreen and controls whether the summary
            // is shown, not the subtitle line.
            boolean showSubtitle = ScreenUtils.isLargeScreen();

            boolean hasImage = article.featuredImageUrl != null && ivArticle != null;

            // If there's no image and this is a large-screen device, show the summary in the tile.
            boolean showSummary = !hasImage && showSubtitle &&
                    layoutType != 0;
            if (showSummary) {
                // An empty or null summary falls back to the full content.
                if (article.summary != null && article.summary.length() > 0) {
                    summary = article.summary;
                } else {
                    summary = article.content;
                }

                if (summary != null) {
                    // The cut happens before getPlainText, so any markup counts toward the 1500
                    // characters.
                    if (summary.length() >= 1500) summary = summary.substring(0, 1500);

                    summary = PlainTextCache.getInstance().getPlainText(summary);
                }
            }

            Date date = article.date;
            if (date != null) {
                // If the date is in the future, use now instead.
                Date now = new Date();
                if (!date.after(now)) {
                    // Use the article's publication date.
                } else {
                    date = now;
                }
            }

            String subTitle = null;

            // Gives "author • relative date", just the date, or just the author, depending on
            // which are present.
            if (date != null && article.author != null) {
                subTitle = PlainTextCache.getInstance().getPlainText(article.author)
                        + " • "
                        + DateFormatting.formatRelative(date);
            } else if (date != null) {
                subTitle = DateFormatting.formatRelative(date);
            } else if (article.author != null) {
                subTitle = PlainTextCache.getInstance().getPlainText(article.author);
            }

            // Text size is treated as a percentage: a stored 120 gives a zoom of 1.2 for all three
            // spans.
            double zoom = textSize / 100f;

            // Style mode for TextStyleCache: 2 for full-image tiles regardless of theme, otherwise
            // 1 in dark mode and 0 in light mode.
            int mode = 0;
            if (viewType == 5) {
                mode = 2;
            } else if (darkMode) {
                mode = 1;
            }
            // Title, subtitle and summary share one TextView with span kinds 0, 1 and 2. A newline
            // is added only after existing text, so a missing title leaves no blank first line.
            SpannableStringBuilder spannable = new SpannableStringBuilder();

            if (title != null && title.length() > 0) {
                spannable.append(title);
                spannable.setSpan(TextStyleCache.createTextAppearanceSpan(context, 0, mode, zoom),
                        0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (subTitle != null && subTitle.length() > 0) {
                // start is taken before the newline, so the separator falls inside this part's
                // span.
                int start = spannable.length();
                if (spannable.length() > 0) spannable.append("\n");
                spannable.append(subTitle);

                spannable.setSpan(TextStyleCache.createTextAppearanceSpan(context, 1, mode, zoom),
                        start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (summary != null && summary.length() > 0) {
                int start = spannable.length();
                if (spannable.length() > 0) spannable.append("\n");
                spannable.append(summary);

                spannable.setSpan(TextStyleCache.createTextAppearanceSpan(context, 2, mode, zoom),
                        start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            tvTitle.setText(spannable);
            // Any right-to-left character makes the text right-to-left, and start alignment
            // follows that direction.
            tvTitle.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
            tvTitle.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);

            if (hasImage) {
                ivArticle.setVisibility(View.VISIBLE);

                ivArticle.setBackgroundColor(darkMode ? Color.rgb(70, 70, 70) : Color.rgb(238, 238, 238));
                SimpleDraweeView draweeView = (SimpleDraweeView) ivArticle;
                // Corner radius of 3 dp, converted with the system display metrics.
                float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, Resources.getSystem().getDisplayMetrics());

                // holder.darkMode was just set, so this follows the current dark-mode
                // flag.
                int backgroundColorId = holder.darkMode ? R.color.headlines_background_dark :
                        R.color.headlines_background_light;
                int backgroundColor = ContextCompat.getColor(context, backgroundColorId);

                RoundingParams roundingParams = new RoundingParams();
                roundingParams.setCornersRadius(radius);
                // Overlay rounding paints the corners in the list background colour, which was
                // just chosen from the dark-mode flag.
                roundingParams.setOverlayColor(backgroundColor);

                GenericDraweeHierarchy draweeHierarchy = draweeView.getHierarchy();
                // Apply the rounding to the top-level drawable.
                draweeHierarchy.setRoundingParams(roundingParams);

                // A fade duration of 0 shows each loaded image immediately.
                draweeView.getHierarchy().setFadeDuration(0);

                // From Lollipop on, a controller with animation autoplay is built and the previous
                // controller is passed in; older versions only set the URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();

                    ImageRequest forUri;
                    String articleUrl = article.featuredImageUrl;
                    forUri = ImageRequest.fromUri(articleUrl);
                    builder.setImageRequest(forUri);
                    builder.setAutoPlayAnimations(true);
                    builder.setOldController(draweeView.getController());

                    draweeView.setController(builder.build());
                } else {
                    draweeView.setImageURI(article.featuredImageUrl);
                }

            } else {
                // ivArticle is null for layouts without an image view, so the null check is needed
                // before hiding it.
                if (ivArticle != null)
                    ivArticle.setVisibility(View.GONE);
            }
        }

        int height;

        if (gridMode) {
            // Grid tiles are one and a half times the thumbnail height.
            height = Math.round(1.5f * FeaturedViewHolder.getThumbnailSize(viewType));
        } else if (compactMode) {
            height = expanded ?
                    FeaturedViewHolder.getThumbnailSize(0) :
                    FeaturedViewHolder.getThumbnailSize(3);
        } else {
            // First try to get the result from a cache.
            int cachedResult = holder.measuredHeight;
            if (cachedResult != -1) {
                height = cachedResult;
            } else {
                // Example: if dpToPx(10) is 30 px and dpToPx(90) is 270 px, a 1080 px screen with
                // a side image leaves 1080 − 270 − 90 = 720 px for text. Without an image it
                // leaves 1080 − 60 = 1020 px.
                int width = Resources.getSystem().getDisplayMetrics().widthPixels;
                int padding = AppearanceDialogs.dpToPx(10);

                boolean calculateWithImage = ivArticle != null &&
                        ivArticle.getVisibility() == View.VISIBLE &&
                        (holder.viewType == 3 || holder.viewType == 2);

                if (calculateWithImage) {
                    width -= AppearanceDialogs.dpToPx(90);
                    width -= 3 * padding;
                } else {
                    width -= 2 * padding;
                }

                tvTitle.measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED));
                height = tvTitle.getMeasuredHeight();

                // Types 0 and 5 add 90 dp for the image to the top and bottom padding; other types
                // add only the padding.
                if (holder.viewType != 0 &&
                        holder.viewType != 5) {
                    height += 2 * padding;
                } else {
                    height += 2 * padding + AppearanceDialogs.dpToPx(90);
                }

                // The cached height is reset to -1 only when the view is dirty, so it stays valid
                // until text, type, size or theme changes.
                holder.measuredHeight = height;
            }

            // Measured list tiles never get shorter than their view type's thumbnail size.
            int minHeight = FeaturedViewHolder.getThumbnailSize(viewType);
            if (height < minHeight) height = minHeight;
        }

        // The cast requires the RecyclerView to use a GridLayoutManager.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
        layoutParams.height = height;
        itemView.setLayoutParams(layoutParams);

        // Tile width follows the span size; left-aligned images are sized from it.
        int columns = getColumnCount();
        // Outside grid mode each tile counts as one column, so compact tiles get half the screen
        // width and list tiles all of it.
        int spanSize = gridMode ? spanSizes.get(position) : 1;

        // Example: span 4 of 6 on a 1080 px screen gives 720 px; a grid left-image tile then gets
        // (720 − 90) / 2.5 = 252 px when dpToPx(10) is 30.
        float precisePercent = spanSize / (float) columns;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        int width = Math.round(screenWidth * precisePercent);
        if (ivArticle != null) {
            if (holder.viewType == 3) {
                if (gridMode)
                    width = Math.round((width - 3 * AppearanceDialogs.dpToPx(10)) / 2.5f);
                else
                    width = AppearanceDialogs.dpToPx(90);
                // Only left-image tiles get an explicit image width; other types keep their
                // layout's width.
                ivArticle.getLayoutParams().width = width;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View itemView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        int layoutResId;
        // Type 0 and any unknown type use the top-image layout.
        switch (viewType) {
            case 5:
                layoutResId = R.layout.view_headline_item_full_image;
                break;
            case 3:
                layoutResId = R.layout.view_headline_item_left;
                break;
            case 2:
                layoutResId = R.layout.view_headline_item_right;
                break;
            case 4:
                layoutResId = R.layout.view_headline_item_text;
                break;
            default:
                layoutResId = R.layout.view_headline_item_top;
                break;
        }

        itemView = inflater.inflate(layoutResId, parent, false);

        return new FeaturedViewHolder(itemView);
    }

    public void recomputeSpanSizes() {
        // List and compact modes never fill spanSizes; onBindViewHolder uses a span of 1 there
        // instead.
        if (!gridMode) return;

        // Evaluate grid size.
        int maxCount = getColumnCount();

        SparseIntArray spanSizes = new SparseIntArray();

        // Evaluate span size of each article.
        int remainder = maxCount;

        // Example: layout types 1, 3, 2, 2 give spans 2, 4, 3, 3. Remainder goes 6 to 4 to 0,
        // which resets it to 6, then to 3 to 0, filling two rows of six exactly.
        for (int i = 0; i < articles.size(); ++i) {
            int layoutType = getLayoutType(i);
            // Layout 0 is widened to 1, so a tile gets a single column only when it fills a
            // one-column gap.
            if (layoutType == 0) layoutType = 1;

            int spanSize = evaluateSpan(layoutType);

            // Fit the span into the space left in the current row.
            if (spanSize != remainder) {
                switch (remainder) {
                    case 1:
                        spanSize = evaluateSpan(0);
                        break;
                    case 2:
                        spanSize = evaluateSpan(1);
                        break;
                    case 4:
                        // With four columns left, compact mode or layout 1 takes 2, otherwise
                        // u_2.s(70) decides between filling the row with 4 or taking 2.
                        if (gridMode && (compactMode || layoutType == 1)) {
                            spanSize = evaluateSpan(1);
                        } else if (u_2.s(70)) {
                            spanSize = evaluateSpan(3);
                        } else {
                            spanSize = evaluateSpan(1);
                        }
                        break;
                    // With the whole row free, the span from the layout type is kept.
                    case 6:
                        break;
                    default:
                        // Any other remainder, such as 3, gets a span of 3.
                        spanSize = evaluateSpan(2);
                        break;
                }
            }

            spanSizes.put(i, spanSize);

            remainder -= spanSize;

            // If no space left in this row, just reset it.
            if (remainder == 0)
                remainder = getColumnCount();
        }

        // The new array is built separately and swapped in whole.
        this.spanSizes = spanSizes;
    }

    public int getLayoutType(int position) {
        int layoutType = layoutTypeCache.get(position, -1);
        // Returning the cached value keeps a random pick fixed for the position.
        if (layoutType != -1) return layoutType;

        if (gridMode) {
            Item article = articles.get(position);

            boolean hasImage = article.featuredImageUrl != null;
            // A null title counts as empty.
            String title = article.title != null ? article.title : "";
            String summary = article.getContentOrSummary();

            int[] layoutTypes;

            // Title only.
            if (!title.isEmpty() && summary.isEmpty() && !hasImage) {
                layoutTypes = new int[]{0};
            }
            // Title and image, no summary.
            else if (!title.isEmpty() && hasImage && summary.isEmpty()) {
                layoutTypes = new int[]{0, 1, 2};
            }
            // Title and summary, no image.
            else if (!title.isEmpty() && !summary.isEmpty() && !hasImage) {
                // A summary over 350 characters lets a text-only tile take layout 1 or 2, meaning
                // 2 or 3 columns. Shorter ones get 0, which recomputeSpanSizes widens to 2
                // columns.
                if (summary.length() > 350)
                    layoutTypes = new int[]{1, 2};
                else
                    layoutTypes = new int[]{0};
            }
            // Title, summary and image.
            else if (!title.isEmpty() && !summary.isEmpty() && hasImage) {
                if (gridMode)
                    layoutTypes = new int[]{0, 1, 2, 3};
                else if (summary.length() > 350)
                    layoutTypes = new int[]{1, 2, 4};
                else
                    layoutTypes = new int[]{2};
            } else {
                // Any other combination, such as an empty title, gets layout 2.
                layoutTypes = new int[]{2};
            }

            // With several candidates one is picked uniformly by Random; the result is cached
            // below, so the pick happens once per position.
            if (layoutTypes.length == 1)
                layoutType = layoutTypes[0];
            else {
                Random r = new Random();
                layoutType = layoutTypes[r.nextInt(layoutTypes.length)];
            }

            // Compact mode caps at layout 2, so no tile asks for 4 or 6 columns.
            if (compactMode &&
                    (layoutType == 3 || layoutType == 4))
                layoutType = 2;
        } else {
            // Outside grid mode every position uses layout 2.
            layoutType = 2;
        }

        layoutTypeCache.put(position, layoutType);

        return layoutType;
    }

    public int getColumnCount() {
        // Grid rows have six columns, so spans of 1, 2, 3, 4 and 6 can combine into full rows;
        // compact uses two columns and list one.
        return gridMode ? 6 : compactMode ? 2 : 1;
    }

    public void replaceArticles(List<Item> newArticles) {
        // Clearing in place keeps the same list object that ArticleClickListener reads through the
        // adapter.
        articles.clear();

        // Positions now point at different items, so every per-position cache must go; otherwise
        // old view and layout types would stay attached to new items.
        layoutTypeCache.clear();
        viewTypeCache.clear();
        spanSizes.clear();

        if (newArticles != null && !newArticles.isEmpty()) {
            articles.addAll(newArticles);

            // Span sizes are rebuilt only for a non-empty list; an empty one leaves spanSizes
            // cleared.
            recomputeSpanSizes();
        }

        notifyDataSetChanged();
    }

}
