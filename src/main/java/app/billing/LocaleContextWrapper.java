/*
 * wrap stores the first locale of the context's configuration in the static locale field and
 * returns the context wrapped unchanged. The field is shared, so the last wrap decides the locale
 * for every reader.
 */
package app.billing;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

/**
 * The context the application and every activity attach. It carries the locale of the context's
 * configuration, which the date formats and the article dates use.
 */
public final class LocaleContextWrapper extends ContextWrapper {

    /**
     * Holds Locale.getDefault() until the first wrap; a configuration with no locale leaves the
     * previous value in place.
     */
    public static Locale locale = Locale.getDefault();

    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static LocaleContextWrapper wrap(Context context) {
        Locale configLocale = ConfigurationCompat.getLocales(context.getResources().getConfiguration()).get(0);
        if (configLocale != null) {
            locale = configLocale;
        }
        return new LocaleContextWrapper(context);
    }
}
