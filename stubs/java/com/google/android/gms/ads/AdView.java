// Stand-in for Google Mobile Ads' AdView, the banner: a plain view that shows "Ad" on a coloured
// box at the ad size's height; load (b) calls the listener's loaded callback on the main thread,
// with no network. c pauses, d resumes, a destroys. Not served here.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import n6.e_2;
import n6.f_2;

public final class AdView extends TextView {

    public f_2 adSize;
    public String adUnitId;
    public AdListener adListener;
    public boolean destroyed;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFD54F);
    }

    public void setAdSize(f_2 adSize) {
        // Can be set again here; Google Mobile Ads' AdView throws once its size is set.
        this.adSize = adSize;
        setMinHeight(Math.round(adSize.b * getResources().getDisplayMetrics().density));
    }

    public void setAdUnitId(String adUnitId) {
        // Can change here, where Google Mobile Ads throws if the ad unit ID is set twice.
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** loadAd(request). */
    public void b(e_2 request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && adListener != null) {
                    adListener.onAdLoaded();
                }
            }
        });
    }

    /** pause(): a plain view has nothing running to pause. */
    public void c() {
    }

    /** resume(). */
    public void d() {
    }

    /** destroy(): a load still pending calls no listener. */
    public void a() {
        destroyed = true;
        adListener = null;
    }
}
