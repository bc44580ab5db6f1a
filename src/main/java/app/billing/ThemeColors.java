/*
 * Picks colours from the theme setting. isDarkTheme resolves the stored type against the system
 * night mode, and the colour helpers take that flag to choose light or dark platform colours.
 * toRgbaString turns a colour into CSS text.
 */
package app.billing;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

public final class ThemeColors {

	public static int getSecondaryTextColor(Context context, boolean isDarkTheme) {
		
		int secondaryTextColor = ContextCompat.getColor(context, isDarkTheme
			? android.R.color.secondary_text_dark
			: android.R.color.secondary_text_light);
		
		// The light colour's alpha is scaled to 70%; e.g. alpha 200 becomes 140.
		if (! isDarkTheme) {
			secondaryTextColor = Color.argb(Math.round(Color.alpha(secondaryTextColor) * 0.7f), Color.red(secondaryTextColor), Color.green(secondaryTextColor), Color.blue(secondaryTextColor));
		}
		
		return secondaryTextColor;
	}
	
	/**
	 * The drawer's icon tint: icons take the theme's secondary text colour, like the other icons.
	 */
	public static int getIconColor(Context context, boolean isDarkTheme) {
		return getSecondaryTextColor(context, isDarkTheme);
	}
	
	/**
	 * Alpha is written as 0 to 1, as CSS reads it, e.g. opaque red gives rgba(255,0,0,1.0).
	 */
	public static String toRgbaString(int color) {
		StringBuilder sb = new StringBuilder();
		sb.append("rgba(");
		sb.append(Color.red(color)).append(',');
		sb.append(Color.green(color)).append(',');
		sb.append(Color.blue(color)).append(',');
		// Float division gives 1.0 for alpha 255 and about 0.502 for 128.
		sb.append(Color.alpha(color) / 255f);
		sb.append(')');
		return sb.toString();
	}
	
	public static boolean isDarkTheme(Context context) {
		
		// Type 0 follows the system night flag, 2 forces dark, and 1 or any other value means
		// light.
		boolean darkThemeWithNightModeActive = true;
		
		int darkThemeType = AppPreferences.getDarkThemeType(context);
		if (darkThemeType == 0) {
			
			if ((context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
				darkThemeWithNightModeActive = false;
			}
			
			
		} else if (darkThemeType != 2) {
			darkThemeWithNightModeActive = false;
		}
		
		return darkThemeWithNightModeActive;
	}
}
