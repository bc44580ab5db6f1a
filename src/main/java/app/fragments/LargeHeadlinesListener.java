package app.fragments;

import androidx.preference.Preference;

import app.billing.AppPreferences;

public final class LargeHeadlinesListener implements Preference.d_2 {

    public final SettingsFragment fragment;

    public LargeHeadlinesListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public boolean a(Preference preference, Object newValue) {
        // The value is stored before the icon refresh because updateLargeHeadlinesIcon reads the
        // stored setting. Returning true accepts the change.
        AppPreferences.setIsLargeHeadlines(preference.q, (boolean)newValue);
        fragment.updateLargeHeadlinesIcon();
        return true;
    }
}
