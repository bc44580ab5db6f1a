/*
 * Holds the image and text views of one featured headline row, along with per-row state such as
 * the bound feed item, the view type, the measured height, the text size and the dark mode flag.
 * Its static helper gives the thumbnail size for a view type, caching the two sizes in static
 * fields.
 */
package app.headlines;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvadex.techport.R;

import app.billing.AppearanceDialogs;
import app.feeds.Item;

public final class FeaturedViewHolder extends RecyclerView.ViewHolder {
  // View types 2 to 4 use the narrow thumbnail; both sizes are computed once and cached.
  public static int sizeWide = -1, sizeNarrow = -1; public static int getThumbnailSize(final int viewType) {
    // Any other view type, including 0, 1 or negative values, gets the wide size.
    if (viewType == 2 || viewType == 3 || viewType == 4) {
      if (sizeNarrow == -1) { sizeNarrow = AppearanceDialogs.dpToPx(110); } return sizeNarrow;
    }
    else { if (sizeWide == -1) { sizeWide = AppearanceDialogs.dpToPx(225); } return sizeWide; }
  }

  public final ImageView imageView;
  public final TextView textView;
  public Item item = null;
  /**
   * The defaults are a measuredHeight of -1 and a textSize of 100. Callers overwrite these fields
   * when they bind a row.
   */
  public int viewType, measuredHeight = -1, textSize = 100; public boolean darkMode = false;
  public FeaturedViewHolder(final View rootView) {
    super(rootView);
    imageView = rootView.findViewById(R.id.ivFeaturedImage); textView = rootView.findViewById(R.id.tvText);
  }
}
