// Stand-in for Play Billing's PurchasesUpdatedListener (d: purchases updated). Not served here.
package e3;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c_2;

import java.util.List;

public interface f_2 {

    void d(c_2 billingResult, List<Purchase> purchases);
}
