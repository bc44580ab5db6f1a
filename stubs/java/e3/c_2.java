// Stand-in for Play Billing's BillingClientStateListener (c: setup finished). Not served here.
package e3;

public interface c_2 {

    void c(com.android.billingclient.api.c_2 billingResult);
}
