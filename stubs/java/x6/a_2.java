// Stand-in for Google Mobile Ads' InterstitialAd: load (b) hands a new ad to the load callback on
// the main thread, with no network; show (e) opens AdActivity, whose closing calls the full-screen
// content callback (c). Not served here.
package x6;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdActivity;

import i2.b0_2;
import n6.e_2;

public final class a_2 {

    /** The ad AdActivity is showing. */
    public static a_2 showing;

    public final String adUnitId;
    public r_2 callback;

    public a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** load(context, adUnitId, request, loadCallback). */
    public static void b(Context context, final String adUnitId, e_2 request, final b0_2 loadCallback) {
        // Always hands a new ad to the callback and never calls q, whatever the ad unit;
        // InterstitialAd.load fetches over the network and may report a failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loadCallback.s(new a_2(adUnitId));
            }
        });
    }

    /** setFullScreenContentCallback(callback). */
    public void c(r_2 callback) {
        this.callback = callback;
    }

    /** show(activity). */
    public void e(Activity activity) {
        showing = this;
        try {
            activity.startActivity(new Intent(activity, AdActivity.class));
        } catch (ActivityNotFoundException e) {
            showing = null;
            if (callback != null) {
                callback.r();
            }
        }
    }
}
