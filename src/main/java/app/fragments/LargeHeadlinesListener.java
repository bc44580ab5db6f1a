/*
 * Keeps the large-headlines switch in step with the stored setting: the new value is written to
 * AppPreferences, then the fragment redraws the matching icon.
 */
package app.fragments;

import androidx.preference.Preference;

import app.billing.AppPreferences;

public final class LargeHeadlinesListener implements Preference.OnPreferenceChangeListener {

    public final SettingsFragment fragment;

    public LargeHeadlinesListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue is cast unconditionally, so this listener expects a two-state preference
        // delivering a Boolean.
        AppPreferences.setIsLargeHeadlines(preference.getContext(), (boolean)newValue);
        fragment.updateLargeHeadlinesIcon();
        // Returning true lets the preference persist the new checked state as well.
        return true;
    }
}
