// Stand-in for Play Billing's AcknowledgePurchaseParams (a: the purchase token). Not served here.
package e3;

public final class a_2 {

    public String a;
}
