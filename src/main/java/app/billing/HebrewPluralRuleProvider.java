package app.billing;

public final class HebrewPluralRuleProvider implements hd.d_2 {

	@Override
	public final fd.d_2 a(fd.e_2 unit) {
		if (unit instanceof id.e_2)
			return new NowPluralRules();
		if (unit instanceof id.a_2)
			return new HebrewPluralForms("\u05de\u05d0\u05d4", "\u05de\u05d0\u05ea\u05d9\u05d9\u05dd \u05e9\u05e0\u05d4", "\u05de\u05d0\u05d5\u05ea");
		if (unit instanceof id.b_2)
			return new HebrewPluralForms("\u05d9\u05d5\u05dd", "\u05d9\u05d5\u05de\u05d9\u05d9\u05dd", "\u05d9\u05de\u05d9\u05dd");
		if (unit instanceof id.c_2)
			return new HebrewPluralForms("\u05e2\u05e9\u05d5\u05e8", "\u05e2\u05e9\u05d5\u05e8\u05d9\u05dd");
		if (unit instanceof id.d_2)
			return new HebrewPluralForms("\u05e9\u05e2\u05d4", "\u05e9\u05e2\u05ea\u05d9\u05d9\u05dd", "\u05e9\u05e2\u05d5\u05ea");
		if (unit instanceof id.f_2)
			return new HebrewPluralForms("\u05d0\u05dc\u05e3 \u05e9\u05e0\u05d4", "\u05d0\u05dc\u05e4\u05d9\u05d9\u05dd \u05e9\u05e0\u05d4", "\u05d0\u05dc\u05e3 \u05e9\u05e0\u05d9\u05dd");
		if (unit instanceof id.g_2)
			return new HebrewPluralForms("\u05d0\u05dc\u05e4\u05d9\u05ea \u05e9\u05e0\u05d9\u05d9\u05d4", "\u05d0\u05dc\u05e4\u05d9\u05d5\u05ea \u05e9\u05e0\u05d9\u05d9\u05d4");
		if (unit instanceof id.h_2)
			return new HebrewPluralForms("\u05d3\u05e7\u05d4", "\u05d3\u05e7\u05d5\u05ea");
		if (unit instanceof id.i_2)
			return new HebrewPluralForms("\u05d7\u05d5\u05d3\u05e9", "\u05d7\u05d5\u05d3\u05e9\u05d9\u05d9\u05dd", "\u05d7\u05d5\u05d3\u05e9\u05d9\u05dd");
		if (unit instanceof id.j_2)
			return new HebrewPluralForms("\u05e9\u05e0\u05d9\u05d4", "\u05e9\u05e0\u05d9\u05d5\u05ea");
		if (unit instanceof id.l_2)
			return new HebrewPluralForms("\u05e9\u05d1\u05d5\u05e2", "\u05e9\u05d1\u05d5\u05e2\u05d9\u05d9\u05dd", "\u05e9\u05d1\u05d5\u05e2\u05d5\u05ea");
		if (unit instanceof id.m_2)
			return new HebrewPluralForms("\u05e9\u05e0\u05d4", "\u05e9\u05e0\u05ea\u05d9\u05d9\u05dd", "\u05e9\u05e0\u05d9\u05dd");
		return null;
	}

	/**
	 * Forms run from singular first to plural last. A list of three also holds a dual form in the
	 * middle.
	 */
	public static final class HebrewPluralForms implements fd.d_2 {

		public final String[] forms;

		public HebrewPluralForms(String... forms) {
			this.forms = forms;
		}

		@Override
		public final String a(fd.a_2 duration) {
			return String.valueOf(((hd.a_2) duration).a(1));
		}

		@Override
		public final String b(fd.a_2 duration, String str) {
			hd.a_2 resolved = (hd.a_2) duration;
			// Past wins when both flags are set. With neither, no prefix is added.
			boolean past = resolved.c();
			boolean future = resolved.b();
			long quantity = resolved.a(1);
			StringBuilder sb = new StringBuilder();
			String[] strArr = this.forms;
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
	}

	/**
	 * Fixed phrase with no number. b returns it without a past or future prefix.
	 */
	public static final class NowPluralRules implements fd.d_2 {

		@Override
		public final String a(fd.a_2 duration) {
			return "\u05de\u05de\u05e9 \u05e2\u05db\u05e9\u05d9\u05d5";
		}

		@Override
		public final String b(fd.a_2 duration, String str) {
			return str;
		}
	}
}
