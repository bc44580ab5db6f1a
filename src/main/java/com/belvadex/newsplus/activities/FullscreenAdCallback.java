package com.belvadex.newsplus.activities;

import x6.r_2;

import app.billing.Logger;

public final class FullscreenAdCallback extends r_2 {

    public final MainActivity.AdLoadCallback owner;

    public FullscreenAdCallback(MainActivity.AdLoadCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void p() {
        // Called when fullscreen content is dismissed.
        Logger.debug(MainActivity.TAG, "Ad dismissed fullscreen content.");
        // The reference is cleared before loading the next ad, so a dismissed ad is never shown
        // again.
        owner.mainActivity.interstitialAd = null;

        // Load the next ad
        owner.mainActivity.loadInterstitialAd();
    }

    @Override
    public final void r() {
        // Called when fullscreen content failed to show.
        Logger.error(MainActivity.TAG, "Ad failed to show fullscreen content.");
        // A failed ad is dropped the same way, so the next load replaces it.
        owner.mainActivity.interstitialAd = null;

        // Load the next ad
        owner.mainActivity.loadInterstitialAd();
    }
}
