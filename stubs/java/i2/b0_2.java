// Stand-in for Google Mobile Ads' interstitial load callback (s: loaded, with the ad; q: failed to
// load). Not served here.
package i2;

import n6.h_2;

public abstract class b0_2 {

    /** onAdLoaded(ad). */
    public void s(Object result) {
    }

    /** onAdFailedToLoad(error). */
    public void q(h_2 loadAdError) {
    }
}
