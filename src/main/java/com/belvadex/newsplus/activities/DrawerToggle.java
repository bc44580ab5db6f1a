/*
 * Wires a DrawerLayout and Toolbar into an ActionBarDrawerToggle, using the app's open and close
 * strings as the toggle's accessibility descriptions.
 */
package com.belvadex.newsplus.activities;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.belvadex.techport.R;

public final class DrawerToggle extends ActionBarDrawerToggle{
    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar){
        super(activity, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    }

    /**
     * The open and close callbacks only defer to ActionBarDrawerToggle, and being final they can't
     * be overridden further.
     */
    @Override
    public final void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
    }
    @Override
    public final void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
    }
}
