/*
 * Both fields are read when the ad loads, not at construction. A purchase made between the ad
 * request and the load therefore still keeps the banner hidden.
 */
package callbacks;

import android.view.View;

import app.billing.Logger;

import com.belvadex.newsplus.activities.MainActivity;
import com.google.android.gms.ads.AdListener;

/**
 * Listens to the headlines banner. The banner is added hidden; it is shown once an ad has loaded,
 * unless ads were removed in the meantime.
 */
public final class BannerAdListener extends AdListener {

    public final MainActivity mainActivity;

    public BannerAdListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onAdLoaded() {
        Logger.info(MainActivity.TAG, "Banner ad loaded");
        // A null adView means there is no banner view to show.
        if (!mainActivity.adsRemoved && mainActivity.adView != null) {
            mainActivity.adView.setVisibility(View.VISIBLE);
        }
    }
}
