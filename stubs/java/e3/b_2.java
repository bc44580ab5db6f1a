// Stand-in for Play Billing's AcknowledgePurchaseResponseListener. Not served here.
package e3;

import com.android.billingclient.api.c_2;

public interface b_2 {

    void a(c_2 billingResult);
}
