/*
 * Reads and writes appearance settings and per-model import flags in the default
 * SharedPreferences. Getters fall back to a fixed default for a missing key. Writes use apply,
 * which updates memory at once and saves to disk in the background.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

public final class AppPreferences {

	public static boolean isLargeHeadlines(Context context) {
		
		boolean largeHeadlines = PreferenceManager.getDefaultSharedPreferences(context)
			.getBoolean("pref_show_large_headlines", false);
		
		return largeHeadlines;
	}

	public static void setIsLargeHeadlines(Context context, boolean largeHeadlines) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean("pref_show_large_headlines", largeHeadlines);
		edit.apply();
	}
	
	/**
	 * Defaults to 100; AppearanceDialogs only ever stores 75, 100 or 125 here.
	 */
	public static int getTextSize(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).
			getInt("pref_text_size", 100);
	}
	
	public static int getDarkThemeType(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
			.getInt("pref_dark_theme_type", 0);
	}
	
	public static boolean isDbImported(Context context, Class modelClass) {
		
		// Keyed by simple class name, so same-named classes in different packages share one flag.
		String key = "pref_db_imported_" + modelClass.getSimpleName();
		
		boolean dbImported = PreferenceManager.getDefaultSharedPreferences(context)
			.getBoolean(key, false);
			
		return dbImported;
	}
	
	public static void markDbImported(Context context, Class<?> modelClass) {
		
		String key = "pref_db_imported_" + modelClass.getSimpleName();
		
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
		edit.putBoolean(key, true);
		edit.apply();
	}
}
