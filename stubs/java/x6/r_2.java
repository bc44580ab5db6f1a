// Stand-in for Google Mobile Ads' FullScreenContentCallback (p: dismissed, r: failed to show).
// Not served here.
package x6;

/**
 * The failure callback takes no AdError here, unlike FullScreenContentCallback's.
 */
public abstract class r_2 {

    /** onAdDismissedFullScreenContent(). */
    public void p() {
    }

    /** onAdFailedToShowFullScreenContent(). */
    public void r() {
    }
}
