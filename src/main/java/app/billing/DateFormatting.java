package app.billing;

import java.util.Date;
import java.util.Locale;

public final class DateFormatting {

	/**
	 * Shared formatter. formatRelative resets its reference time to now on every call.
	 */
	public static final fd.c_2 formatter = new fd.c_2();

	public static HebrewPluralRuleProvider hebrewRules;

	public static void setLocale(Locale locale) {
		DateFormatting.formatter.i(locale);
	}

	public static String formatRelative(Date date) {
		
		Date now = new Date();
		fd.c_2 timeFormatter = DateFormatting.formatter;
		timeFormatter.j(now);
		// Java reports Hebrew as "iw". That locale uses HebrewPluralRuleProvider, created the
		// first time it is needed.
		if (timeFormatter.f().getLanguage().equals("iw")) {
			fd.a_2 duration = timeFormatter.b(date);
			if (DateFormatting.hebrewRules == null)
				DateFormatting.hebrewRules = new HebrewPluralRuleProvider();
			HebrewPluralRuleProvider hebrewPluralRuleProvider = DateFormatting.hebrewRules;
			fd.e_2 unit = ((hd.a_2) duration).c;
			fd.d_2 format = hebrewPluralRuleProvider.a(unit);
			String formatted = format.a(duration);
			return format.b(duration, formatted);
		}
		return timeFormatter.d(date);
	}
}
