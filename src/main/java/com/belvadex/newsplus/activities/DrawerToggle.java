package com.belvadex.newsplus.activities;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Its two callbacks pin the indicator to 1.0 or 0.0, the same values MainActivity.onCreate uses
 * for the initial sync.
 */
public final class DrawerToggle extends androidx.appcompat.app.a_2{
    public DrawerToggle(Activity activity, DrawerLayout drawerLayout, Toolbar toolbar){
        super(activity, drawerLayout, toolbar);
    }

    @Override
    public final void a() {
        g(1.0f);
        if (f) {
            a.e(h);
        }
    }
    @Override
    public final void d() {
        g(0f);
        if (f) {
            a.e(g);
        }
    }
}
