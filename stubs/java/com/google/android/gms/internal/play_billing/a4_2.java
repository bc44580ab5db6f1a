// Stand-in for Play Billing's internal empty-list type (c4_2.q). Not served here.
package com.google.android.gms.internal.play_billing;

public final class a4_2 {
}
