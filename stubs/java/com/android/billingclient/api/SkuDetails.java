// Stand-in for Play Billing's SkuDetails, the element type of BillingFlowParams' old SKU list
// (always empty here). Not served here.
package com.android.billingclient.api;

public final class SkuDetails {
}
