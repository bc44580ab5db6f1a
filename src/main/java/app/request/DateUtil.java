/*
 * Turns date strings into Date objects by trying ordered lists of SimpleDateFormat patterns in
 * English, falling back to GMT when the text has no zone. The first pattern that parses wins, and
 * null means none did. parseDate chooses whether the ISO 8601 list or the general list runs first,
 * and both lists go through parseWithFormats. The class also holds unrelated static helpers for
 * Fresco cache eviction, value wrapping, parallel-array lookup and reading the google_app_id
 * string resource, and acts as an OptionsSupplier.
 */
package app.request;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;

import checks.Checks;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.android.gms.internal.measurement.p5_2;
import com.google.android.gms.internal.measurement.q5_2;
import com.google.android.gms.internal.measurement.r5_2;
import com.google.android.gms.internal.measurement.u9_2;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import measurement.FlagRegistry;
import measurement.OptionsSupplier;
import measurement.ResourcePackages;

import shared.SharedService;

public final class DateUtil implements ErrorLogger, OptionsSupplier, SharedService {
  /**
   * Two fixed shared instances; instance is a separate mutable slot that this class never assigns.
   */
  public static final DateUtil primary = new DateUtil();
  public static final DateUtil secondary = new DateUtil();
  public static DateUtil instance;

  /**
   * Mode 3 tries the ISO 8601 patterns first and every other mode tries the general patterns
   * first; a null date throws NullPointerException in the first parser's toUpperCase.
   */
  public static Date parseDate(String date, int mode) {
    Date out = null;
    if (mode != 3) {
      out = parseAnyDate(date);
      if (out == null) {
        out = parseIso8601(date);
      }
    } else {
      out = parseIso8601(date);
      if (out == null) {
        out = parseAnyDate(date);
      }
    }

    // If both lists fail, one retry replaces each CEST with CST; the new string no longer contains
    // CEST, so the recursion stops after one extra call.
    if (out == null && date.contains("CEST")) {
      return parseDate(date.replace("CEST", "CST"), mode);
    }
    return out;
  }

  public static Date parseIso8601(String date) {
    String dateUpper = date.toUpperCase();
    // Uppercasing first makes a lowercase z count too; every Z becomes -0000 so the ZZZ patterns,
    // which read numeric offsets, accept it, e.g. a suffix T10:00:00Z becomes T10:00:00-0000.
    dateUpper = dateUpper.replaceAll("Z", "-0000");
    // Patterns with an offset come before the bare ones because parsing accepts a matching prefix,
    // so a bare pattern listed first would silently drop the offset.
    String[] formats = {
        "yyyy'-'MM'-'dd'T'HH':'mm':'ssZZZ",
        "yyyy'-'MM'-'dd'T'HH':'mm':'ss.SSSZZZ",
        "yyyy'-'MM'-'dd'T'HH':'mm':'ss",
        "yyyy'-'MM'-'dd'T'HH':'mm':'ss'.'SSS",
    };

    return parseWithFormats(dateUpper, formats);
  }

  public static Date parseAnyDate(String date) {
    String dateUpper = date.toUpperCase();
    String[] formats;
    // The branch is picked by the first test that hits, in the order comma, slash, dash, so a
    // string with both a comma and a dash uses the weekday patterns.
    if (dateUpper.contains(",")) {
      formats = new String[] {
          "EEE, d MMM yyyy HH:mm:ss zzz",
          "EEE, d MMM yyyy HH:mm zzz",
          "EEE, d MMM yyyy HH:mm:ss",
          "EEE, d MMM yyyy HH:mm",
          "EEE,d MMM yyyy HH:mm:ss zzz",
          "EEE, d MMM yyyy HH:mm:sszzz",
          "EEE, dd MMM yyyy HH:mm:ss zzz",
      };
    } else if (dateUpper.contains("/")) {
      // Only a whole string of the shape yyyy/MM/dd HH:mm:ss, checked with matches(), gets the
      // year-first pattern; every other slash string is read day-first.
      String d = "\\d{4}/\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}";
      Pattern pattern = Pattern.compile(d);
      Matcher matcher = pattern.matcher(dateUpper);
      if (matcher.matches()) {
        formats = new String[] {
            "yyyy/MM/dd HH:mm:ss",
        };
      } else {
        formats = new String[] {
            "dd/MM/yyy HH:mm:ss",
            "dd/MM/yyy HH:mm",
            "HH:mm dd/MM/yy",
            "HH:mm - dd/MM/yy",
            "dd/MM/yyyy",
        };
      }
    } else if (dateUpper.contains("-")) {
      formats = new String[] {
          "yyyy-MM-dd HH:mm:ss zzz",
          "yyyy-MM-dd HH:mm:ss",
          "yyyy-MM-dd'T'HH:mm:ss.0",
          "yyyy-MM-dd",
      };
    } else {
      formats = new String[] {
          "d MMM yyyy HH:mm:ss zzz",
          "d MMM yyyy HH:mm zzz",
          "d MMM yyyy HH:mm:ss",
          "d MMM yyyy HH:mm",
          "dd'.'MM'.'yyyy HH:mm",
      };
    }

    return parseWithFormats(dateUpper, formats);
  }

  public static Date parseWithFormats(String date, String[] formats) {
    final Locale engLocale = Locale.ENGLISH;
    // A new formatter per call means no parser state is shared between calls or threads; the
    // constructor pattern is replaced by applyPattern before the first parse.
    final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyy HH:mm", engLocale);
    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
    for (String format : formats) {
      simpleDateFormat.applyPattern(format);
      try {
        // parse(String) succeeds once a prefix matches and the formatter is lenient by default, so
        // list order decides the result; a ParseException just moves on to the next pattern, and
        // an empty list returns null.
        Date d = simpleDateFormat.parse(date);
        if (d != null) {
          return d;
        }
      } catch (ParseException ignored) {
      }
    }

    return null;
  }

  // Drops every cached entry of the image from the memory and disk caches.
  public static void evictImage(Uri imageUri) {
    Fresco.getImagePipeline().evictFromCache(imageUri);
  }

  /**
   * Values already of type r5_2 or q5_2 pass through, so wrapping twice adds no layer; otherwise
   * Serializable values go into q5_2 and the rest into r5_2.
   */
  public static p5_2 wrapValue(p5_2 value) {
    if (value instanceof r5_2 || value instanceof q5_2) return value;
    if (value instanceof Serializable) return new q5_2(value);
    return new r5_2(value);
  }

  /**
   * Scans only up to the shorter array, e.g. keys {a, b} with values {1} give null for b. A null
   * word matches a null key, the first duplicate key wins, and null stands for both no match and a
   * mapped null.
   */
  public static String findMapped(String word, String[] keys, String[] values) {
    int minLength = Math.min(keys.length, values.length);

    for (int i = 0; i < minLength; i++) {
      String key = keys[i];
      if ((word == null && key == null) || (word != null && word.equals(key))) {
        return values[i];
      }
    }
    return null;
  }

  /**
   * A null or empty packageName is first replaced by ResourcePackages.resolve(context); a lookup
   * result of 0 or a NotFoundException both return null.
   */
  public static String getGoogleAppId(Context context, String packageName) {
    Checks.checkNotNull(context);
    Resources resources = context.getResources();
    if (TextUtils.isEmpty(packageName)) {
      packageName = ResourcePackages.resolve(context);
    }
    int identifier = resources.getIdentifier("google_app_id", "string", packageName);
    if (identifier == 0) {
      return null;
    }
    try {
      return resources.getString(identifier);
    } catch (Resources.NotFoundException unused) {
      return null;
    }
  }

  @Override
  public Object getOptions() {
    // reads the registry so that it is initialized first
    List flags = FlagRegistry.flags;
    return u9_2.q.a().q();
  }
}
