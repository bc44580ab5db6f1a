// Stand-in for Play Billing's PurchasesResponseListener. Not served here.
package e3;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;

import java.util.List;

public interface e_2 {

    void a(c_2 billingResult, List<Purchase> purchaseList);
}
