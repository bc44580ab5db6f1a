/*
 * A fixed map from settings preference keys to drawable resource ids, built fresh each time and
 * iterated by the settings screen to tint and assign icons. large_headlines starts with the small
 * icon. During setup, updateLargeHeadlinesIcon then replaces it to match the stored setting.
 */
package app.fragments;

import com.belvadex.techport.R;

import java.util.HashMap;

public final class SettingsIconMap extends HashMap<String, Integer> {

    public SettingsIconMap() {
        put("remove_ads", R.drawable.ad_off_24px);
        put("restore_purchase", R.drawable.settings_backup_restore_24px);
        put("removed_ads", R.drawable.priority_24px);
        put("dark_theme", R.drawable.brightness_medium_24px);
        put("large_headlines", R.drawable.photo_size_select_small_24px);
        put("clear_cache", R.drawable.storage_24px);
        put("share", R.drawable.share_24px);
        put("rate", R.drawable.star_rate_24px);
        put("more_apps", R.drawable.apps_24px);
        put("facebook", R.drawable.facebook_24px);
        put("contact", R.drawable.mail_24px);
        put("version", R.drawable.info_24px);
    }
}
