// Stand-in for Google Mobile Ads' internal MobileAds settings holder (a singleton with its lock
// `e` and its settings manager `f`, set by MobileAds.initialize). Not served here.
package u6;

import android.os.RemoteException;

public final class q2_2 {

    private static final q2_2 INSTANCE = new q2_2();

    public final Object e = new Object();
    public SettingManager f;

    /** The singleton. */
    public static q2_2 b() {
        return INSTANCE;
    }

    /** The app-wide ad settings; keeps the muted state. */
    public static final class SettingManager {

        public volatile boolean muted;

        /** setAppMuted(muted). */
        public void B4(boolean muted) throws RemoteException {
            this.muted = muted;
        }
    }
}
