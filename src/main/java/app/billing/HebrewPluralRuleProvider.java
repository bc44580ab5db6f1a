/*
 * Supplies PrettyTime with Hebrew wording per time unit. getFormatFor returns a NowPluralRules for
 * the just-now unit, a fresh HebrewPluralForms holding that unit's word forms for the other listed
 * units, and null for any unit not listed. HebrewPluralForms writes the rounded quantity, picks a
 * word form by count and adds a prefix chosen by past or future. NowPluralRules returns one fixed
 * phrase whatever the duration.
 */
package app.billing;

import org.ocpsoft.prettytime.Duration;
import org.ocpsoft.prettytime.TimeFormat;
import org.ocpsoft.prettytime.TimeUnit;
import org.ocpsoft.prettytime.impl.TimeFormatProvider;
import org.ocpsoft.prettytime.units.Century;
import org.ocpsoft.prettytime.units.Day;
import org.ocpsoft.prettytime.units.Decade;
import org.ocpsoft.prettytime.units.Hour;
import org.ocpsoft.prettytime.units.JustNow;
import org.ocpsoft.prettytime.units.Millennium;
import org.ocpsoft.prettytime.units.Millisecond;
import org.ocpsoft.prettytime.units.Minute;
import org.ocpsoft.prettytime.units.Month;
import org.ocpsoft.prettytime.units.Second;
import org.ocpsoft.prettytime.units.Week;
import org.ocpsoft.prettytime.units.Year;

public final class HebrewPluralRuleProvider implements TimeFormatProvider {

	@Override
	public final TimeFormat getFormatFor(TimeUnit unit) {
		// A new format object is built on every call; none is cached.
		if (unit instanceof JustNow)
			return new NowPluralRules();
		if (unit instanceof Century)
			return new HebrewPluralForms("\u05de\u05d0\u05d4", "\u05de\u05d0\u05ea\u05d9\u05d9\u05dd \u05e9\u05e0\u05d4", "\u05de\u05d0\u05d5\u05ea");
		if (unit instanceof Day)
			return new HebrewPluralForms("\u05d9\u05d5\u05dd", "\u05d9\u05d5\u05de\u05d9\u05d9\u05dd", "\u05d9\u05de\u05d9\u05dd");
		// Units given only two forms, like this one, have no dual word, so a count of 2 is written
		// as the number plus the last form.
		if (unit instanceof Decade)
			return new HebrewPluralForms("\u05e2\u05e9\u05d5\u05e8", "\u05e2\u05e9\u05d5\u05e8\u05d9\u05dd");
		if (unit instanceof Hour)
			return new HebrewPluralForms("\u05e9\u05e2\u05d4", "\u05e9\u05e2\u05ea\u05d9\u05d9\u05dd", "\u05e9\u05e2\u05d5\u05ea");
		if (unit instanceof Millennium)
			return new HebrewPluralForms("\u05d0\u05dc\u05e3 \u05e9\u05e0\u05d4", "\u05d0\u05dc\u05e4\u05d9\u05d9\u05dd \u05e9\u05e0\u05d4", "\u05d0\u05dc\u05e3 \u05e9\u05e0\u05d9\u05dd");
		if (unit instanceof Millisecond)
			return new HebrewPluralForms("\u05d0\u05dc\u05e4\u05d9\u05ea \u05e9\u05e0\u05d9\u05d9\u05d4", "\u05d0\u05dc\u05e4\u05d9\u05d5\u05ea \u05e9\u05e0\u05d9\u05d9\u05d4");
		if (unit instanceof Minute)
			return new HebrewPluralForms("\u05d3\u05e7\u05d4", "\u05d3\u05e7\u05d5\u05ea");
		if (unit instanceof Month)
			return new HebrewPluralForms("\u05d7\u05d5\u05d3\u05e9", "\u05d7\u05d5\u05d3\u05e9\u05d9\u05d9\u05dd", "\u05d7\u05d5\u05d3\u05e9\u05d9\u05dd");
		if (unit instanceof Second)
			return new HebrewPluralForms("\u05e9\u05e0\u05d9\u05d4", "\u05e9\u05e0\u05d9\u05d5\u05ea");
		if (unit instanceof Week)
			return new HebrewPluralForms("\u05e9\u05d1\u05d5\u05e2", "\u05e9\u05d1\u05d5\u05e2\u05d9\u05d9\u05dd", "\u05e9\u05d1\u05d5\u05e2\u05d5\u05ea");
		if (unit instanceof Year)
			return new HebrewPluralForms("\u05e9\u05e0\u05d4", "\u05e9\u05e0\u05ea\u05d9\u05d9\u05dd", "\u05e9\u05e0\u05d9\u05dd");
		// Any unit not matched above, including custom units, gets null.
		return null;
	}

	public static final class HebrewPluralForms implements TimeFormat {

		/**
		 * Two or three forms; the last one is the one that follows a number.
		 */
		public final String[] forms;

		public HebrewPluralForms(String... forms) {
			this.forms = forms;
		}

		@Override
		public final String format(Duration duration) {
			// Uses the same rounding call as decorate, so the number shown and the number that
			// picks the form agree.
			return String.valueOf(duration.getQuantityRounded(1));
		}

		@Override
		public final String formatUnrounded(Duration duration) {
			return String.valueOf(duration.getQuantity());
		}

		@Override
		public final String decorate(Duration duration, String str) {
			boolean past = duration.isInPast();
			boolean future = duration.isInFuture();
			// E.g. 3 days in the past gives the past prefix, a space, "3", a space and the last
			// form. A quantity of 1 gives the prefix and the first form only, with no number.
			long quantity = duration.getQuantityRounded(1);
			StringBuilder sb = new StringBuilder();
			String[] strArr = this.forms;
			// Past is tested first; a duration that is neither past nor future gets no prefix.
			if (past) {
				sb.append("\u05dc\u05e4\u05e0\u05d9");
				sb.append(' ');
			} else if (future) {
				sb.append("\u05d1\u05e2\u05d5\u05d3");
				sb.append(' ');
			}
			// Singular, dual (only when a dual form is given), otherwise number and plural
			if (quantity == 1) {
				sb.append(strArr[0]);
			} else if (quantity == 2 && strArr.length > 2) {
				sb.append(strArr[1]);
			} else {
				sb.append(str);
				sb.append(' ');
				sb.append(strArr[strArr.length - 1]);
			}
			return sb.toString();
		}

		@Override
		public final String decorateUnrounded(Duration duration, String str) {
			// Delegates to decorate, which still picks the form from the rounded quantity even if
			// str holds the unrounded number.
			return decorate(duration, str);
		}
	}

	public static final class NowPluralRules implements TimeFormat {

		@Override
		public final String format(Duration duration) {
			return "\u05de\u05de\u05e9 \u05e2\u05db\u05e9\u05d9\u05d5";
		}

		@Override
		public final String formatUnrounded(Duration duration) {
			return format(duration);
		}

		@Override
		public final String decorate(Duration duration, String str) {
			// The fixed phrase takes no prefix, so decoration returns the text unchanged.
			return str;
		}

		@Override
		public final String decorateUnrounded(Duration duration, String str) {
			return str;
		}
	}
}
