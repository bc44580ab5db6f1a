// Stand-in for Google Mobile Ads' AdListener, the banner's listener (only the loaded callback: the
// stand-in banner always loads). Not served here.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }
}
