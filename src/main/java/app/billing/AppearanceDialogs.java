/*
 * Shows two single-choice dialogs, one for text size and one for theme, each pre-selecting the
 * stored value. A pick is saved to preferences and announced on the EventBus only when it differs
 * from the value read at open time, but every pick is logged to analytics. The open dialog is kept
 * in a static field so the click handler can dismiss it, and its dismiss listener clears the field
 * again.
 */
package app.billing;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.preference.PreferenceManager;

import com.belvadex.techport.R;

import app.events.TextSizeChangedEvent;
import app.events.ThemeChangeEvent;

import org.greenrobot.eventbus.EventBus;

public final class AppearanceDialogs {

	/**
	 * Static so the click listener can reach the dialog it belongs to; null whenever no text size
	 * dialog is showing.
	 */
	public static androidx.appcompat.app.AlertDialog textSizeDialog;
	public static androidx.appcompat.app.AlertDialog themeDialog;

	/**
	 * Converts with the system-wide display metrics rather than a Context's; e.g. 8 dp at density
	 * 2.0 gives round(16.0) = 16 px.
	 */
	public static int dpToPx(int dp) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
	}

	public static void showTextSizeDialog(Context context) {

		int currentTextSize = AppPreferences.getTextSize(context);
		// Maps stored size to list position: 75 gives 0, 125 gives 2, and 100 or any other value
		// falls back to 1.
		int textSizeIndex = 1;
		if (currentTextSize != 75) {
			if (currentTextSize != 100) {
				if (currentTextSize == 125) {
					textSizeIndex = 2;
				}
			}
		} else {
			textSizeIndex = 0;
		}

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.text_size));
		builder.setNegativeButton(context.getString(R.string.cancel), null);
		String[] items = { context.getString(R.string.small), context.getString(R.string.normal), context.getString(R.string.large) };

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				// Reverses the mapping: position 0 gives 75, 2 gives 125, anything else 100.
				int newTextSize;
				if (which != 0) {
					if (which == 1) {
						newTextSize = 100;
					} else if (which != 2) {
						newTextSize = 100;
					} else {
						newTextSize = 125;
					}
				} else {
					newTextSize = 75;
				}

				// currentTextSize was read when the dialog opened, so re-picking the stored size
				// writes nothing and posts no event.
				if (newTextSize != currentTextSize) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
					editor.putInt("pref_text_size", newTextSize);
					editor.apply();
					TextSizeChangedEvent event = new TextSizeChangedEvent(newTextSize);
					EventBus.getDefault().post(event);
				}

				if (textSizeDialog != null) {
					textSizeDialog.dismiss();
					textSizeDialog = null;
				}

				// Logged on every pick, including an unchanged one.
				Bundle bundle = new Bundle();
				bundle.putInt("value", newTextSize);
				AnalyticsHelper.logEvent(bundle, "settings_text_size");
			}
		};
		builder.setSingleChoiceItems(items, textSizeIndex, listener);

		textSizeDialog = builder.create();
		textSizeDialog.setOnDismissListener(d -> textSizeDialog = null);

		textSizeDialog.show();
	}

	public static void showThemeDialog(Context context) {

		int currentDarkThemeType = AppPreferences.getDarkThemeType(context);
		// Stored types 1 and 2 select the same positions; 0 or any unknown value selects position
		// 0.
		int themeIndex = 0;
		if (currentDarkThemeType != 0) {
			if (currentDarkThemeType == 1) {
				themeIndex = 1;
			} else if (currentDarkThemeType == 2) {
				themeIndex = 2;
			}
		}

		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.appearance_title));
		builder.setNegativeButton(context.getString(R.string.cancel), null);
		String[] items = { context.getString(R.string.appearance_sync_system), context.getString(R.string.appearance_light), context.getString(R.string.appearance_dark) };

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public final void onClick(DialogInterface dialog, int which) {
				int newThemeType;
				if (which != 0) {
					if (which != 1) {
						if (which == 2) {
							newThemeType = 2;
						} else {
							newThemeType = 0;
						}
					} else {
						newThemeType = 1;
					}
				} else {
					newThemeType = 0;
				}

				// The preference is written before ThemeChangeEvent is posted, so subscribers that
				// read the theme type see the new value.
				if (newThemeType != currentDarkThemeType) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
					editor.putInt("pref_dark_theme_type", newThemeType);
					editor.apply();
					ThemeColors.isDarkTheme(context);
					EventBus.getDefault().post(new ThemeChangeEvent());
				}

				if (themeDialog != null) {
					themeDialog.dismiss();
					themeDialog = null;
				}
				Bundle bundle = new Bundle();
				bundle.putInt("value", newThemeType);
				AnalyticsHelper.logEvent(bundle, "settings_theme_type");
			}

		};
		builder.setSingleChoiceItems(items, themeIndex, listener);

		themeDialog = builder.create();
		themeDialog.setOnDismissListener(d -> themeDialog = null);
		themeDialog.show();
	}
}
