// Stand-in for Google Mobile Ads' MobileAds (the SDK is not served here): initialize only sets up
// the app settings that HeadlinesFragment mutes at night. No network, no mediation.
package com.google.android.gms.ads;

import android.content.Context;

import u6.q2_2;

public final class MobileAds {

    private MobileAds() {
    }

    /** initialize(context). */
    public static void a(Context context) {
        q2_2 settings = q2_2.b();
        synchronized (settings.e) {
            if (settings.f == null) {
                settings.f = new q2_2.SettingManager();
            }
        }
    }
}
