/*
 * Builds TextAppearanceSpans for three text styles from platform text appearances. Each span keeps
 * the platform font family and link color, scales the size by a multiplier and swaps in one of
 * three colors. Results are memoized in a static Hashtable shared by all callers for the life of
 * the process, so later calls with the same arguments return the same span object. On releases
 * before Lollipop, DeviceDefault appearances are used in place of the Material ones.
 */
package app.headlines;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.style.TextAppearanceSpan;


import java.util.Hashtable;

public final class TextStyleCache {
  /**
   * Entries are never removed, so the table grows by one span for each distinct style, color and
   * multiplier combination requested.
   */
  public static final Hashtable<String, TextAppearanceSpan> cache = new Hashtable<>(); @SuppressWarnings("unused")
  public static TextAppearanceSpan createTextAppearanceSpan(final Context context, final int style, final int color, final double multiplier) {
    // The key holds style, color and multiplier, so each size gets its own span.
    final String key = style + "-" + color + "-" + multiplier;
    if (cache.containsKey(key)) { return cache.get(key); }
    TextAppearanceSpan base, adjusted;
    switch (style) {
      case 0:
        ColorStateList colorStateList = null;
        switch (color) {
          // Color 0 is opaque dark gray, color 1 is white at alpha 153 of 255, and color 2 is
          // opaque white. Any other color leaves the list null.
          case 0: colorStateList = ColorStateList.valueOf(Color.rgb(50, 50, 50)); break;
          case 1: colorStateList = ColorStateList.valueOf(Color.argb(153, 255, 255, 255)); break;
          case 2: colorStateList = ColorStateList.valueOf(Color.WHITE); break;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          base = new TextAppearanceSpan(context, android.R.style.TextAppearance_Material_Title);
          // The Title size is first cut to 80% and rounded, then scaled and rounded again. For
          // example, a base of 20 px becomes 16, and with a multiplier of 1.25 the result is 20.
          final int size = Math.round(Math.round((float)base.getTextSize() * 0.8f) * (float)multiplier);
          adjusted = new TextAppearanceSpan(base.getFamily(), base.getTextStyle(), size, colorStateList, base.getLinkTextColor());
        }
        else {
          base = new TextAppearanceSpan(context, android.R.style.TextAppearance_DeviceDefault_Large);
          // The fallback uses the Large appearance and forces bold, and it applies the multiplier
          // without the 0.8 reduction used on Lollipop and later.
          adjusted = new TextAppearanceSpan(base.getFamily(), Typeface.BOLD, (int)Math.round(base.getTextSize() * multiplier), colorStateList, base.getLinkTextColor());
        }
        break;
      case 1:
        ColorStateList colorStateList2 = null;
        switch (color) {
          // Alpha 138 of 255 gives black at about 54% opacity.
          case 0: colorStateList2 = ColorStateList.valueOf(Color.BLACK).withAlpha(138); break;
          case 1: colorStateList2 = ColorStateList.valueOf(Color.GRAY); break;
          case 2: colorStateList2 = ColorStateList.valueOf(Color.WHITE).withAlpha(200); break;
        }
        // Styles 1 and 2 build identical spans from the same palette and appearance. They differ
        // only in their cache keys.
        base = new TextAppearanceSpan(context, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? android.R.style.TextAppearance_DeviceDefault_Medium : android.R.style.TextAppearance_Material_Body1);
        adjusted = new TextAppearanceSpan(base.getFamily(), base.getTextStyle(), Math.round((float)base.getTextSize() * (float)multiplier), colorStateList2, base.getLinkTextColor());
        break;
      case 2:
        ColorStateList colorStateList3 = null;
        switch (color) {
          case 0: colorStateList3 = ColorStateList.valueOf(Color.BLACK).withAlpha(138); break;
          case 1: colorStateList3 = ColorStateList.valueOf(Color.GRAY); break;
          case 2: colorStateList3 = ColorStateList.valueOf(Color.WHITE).withAlpha(200); break;
        }
        base = new TextAppearanceSpan(context, Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? android.R.style.TextAppearance_DeviceDefault_Medium : android.R.style.TextAppearance_Material_Body1);
        adjusted = new TextAppearanceSpan(base.getFamily(), base.getTextStyle(), Math.round((float)base.getTextSize() * (float)multiplier), colorStateList3, base.getLinkTextColor());
        break;
      default:
        adjusted = null;
        break;
    }
    cache.put(key, adjusted);
    return adjusted;
  }
}
