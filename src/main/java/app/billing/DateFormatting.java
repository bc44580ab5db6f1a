/*
 * Formats a date relative to now with one shared PrettyTime instance, whose locale setLocale
 * changes for every caller. For the "iw" language it skips PrettyTime's own formats. It builds the
 * text from HebrewPluralRuleProvider instead, created on first use.
 */
package app.billing;

import java.util.Date;
import java.util.Locale;

import org.ocpsoft.prettytime.Duration;
import org.ocpsoft.prettytime.PrettyTime;
import org.ocpsoft.prettytime.TimeFormat;
import org.ocpsoft.prettytime.TimeUnit;

public final class DateFormatting {

	public static final PrettyTime formatter = new PrettyTime();

	public static HebrewPluralRuleProvider hebrewRules;

	public static void setLocale(Locale locale) {
		DateFormatting.formatter.setLocale(locale);
	}

	public static String formatRelative(Date date) {
		
		Date now = new Date();
		PrettyTime timeFormatter = DateFormatting.formatter;
		// Reset to now on every call, because the shared formatter otherwise keeps the reference
		// from the previous call.
		timeFormatter.setReference(now);
		if (timeFormatter.getLocale().getLanguage().equals("iw")) {
			Duration duration = timeFormatter.approximateDuration(date);
			if (DateFormatting.hebrewRules == null)
				DateFormatting.hebrewRules = new HebrewPluralRuleProvider();
			HebrewPluralRuleProvider hebrewPluralRuleProvider = DateFormatting.hebrewRules;
			TimeUnit unit = duration.getUnit();
			TimeFormat format = hebrewPluralRuleProvider.getFormatFor(unit);
			String formatted = format.format(duration);
			return format.decorate(duration, formatted);
		}
		return timeFormatter.format(date);
	}
}
