/*
 * Shows the settings fragment inside a toolbar activity whose theme follows the app's dark-theme
 * setting. The theme is chosen before super.onCreate, so it applies to the inflated layout. The
 * activity subscribes to EventBus for ThemeChangeEvent and recreates itself when one arrives. It
 * also recreates itself when the system night mode stops matching the theme it started with. The
 * subscription lasts from onCreate to onDestroy.
 */
package com.belvadex.newsplus.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvadex.techport.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.events.ThemeChangeEvent;

import org.greenrobot.eventbus.ThreadMode;

import app.fragments.SettingsFragment;

import app.billing.LocaleContextWrapper;
import app.billing.Logger;
import app.billing.ThemeColors;

public class SettingsActivity extends AppCompatActivity {

    static {
        Logger.getLogger(SettingsActivity.class);
    }

    /**
     * Theme chosen at creation; onConfigurationChanged compares it with the new night mode.
     */
    public boolean darkMode;

    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Example: darkMode is false and the new uiMode has night bits set to yes; the values differ,
     * so the activity recreates. If they match, nothing happens.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Detects if system night mode no longer matches the current theme
        if(darkMode != ((newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES)) {
            // Recreate activity to apply changes
            onThemeChangeEvent(new ThemeChangeEvent());
        }
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        // setTheme has to run before super.onCreate and setContentView, otherwise the views
        // inflate with the default theme.
        if(ThemeColors.isDarkTheme(this)) {
            darkMode = true;
            setTheme(R.style.AppTheme_Dark);
        }

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings);
        // Registered after the layout exists and paired with unregister in onDestroy, so a
        // destroyed instance stops receiving events.
        EventBus.getDefault().register(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        getDelegate().setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Create fragment view
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replace, rather than add, puts exactly one fresh settings fragment in the container on
        // each create, including after recreate.
        transaction.replace(R.id.container, new SettingsFragment(), null);
        transaction.commit();

        // Set title
        final String title = getString(R.string.settings);

        // The action bar is fetched again; a null bar leaves the title unset without failing.
        actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public final void onDestroy() {
        // Unregistered before super.onDestroy, so no event can reach the activity while it is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN thread mode delivers on the UI thread, where recreate must be called, whichever thread
     * posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeChangeEvent(ThemeChangeEvent event) {
        // Recreate activity to apply changes
        recreate();
    }
}
