/*
 * True for the large and extra-large screen size classes, read from the application's current
 * configuration.
 */
package app.billing;

import android.content.res.Configuration;

import com.belvadex.newsplus.NPApplication;

public final class ScreenUtils {
	
	public static boolean isLargeScreen() {
		return (NPApplication.instance.getApplicationContext().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}
}
