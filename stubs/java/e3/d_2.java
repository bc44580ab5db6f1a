// Stand-in for Play Billing's ProductDetailsResponseListener. Not served here.
package e3;

import com.android.billingclient.api.c_2;

import java.util.ArrayList;

public interface d_2 {

    void a(c_2 billingResult, ArrayList productDetailsList);
}
