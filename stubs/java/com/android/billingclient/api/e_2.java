// Stand-in for Play Billing's QueryProductDetailsParams (a: the products), its Builder (a_2), its
// Product (b_2: a product id, b product type) and the Product's Builder (b_2.a_2). Not served here.
package com.android.billingclient.api;

import com.google.android.gms.internal.play_billing.c4_2;

public final class e_2 {

    public final c4_2<b_2> a;

    public e_2(a_2 builder) {
        // No checks here; Play Billing's builder requires a product list of one product type.
        this.a = builder.a;
    }

    public static final class a_2 {

        public c4_2<b_2> a;
    }

    public static final class b_2 {

        public final String a;
        public final String b;

        public b_2(a_2 builder) {
            this.a = builder.a;
            this.b = builder.b;
        }

        public static final class a_2 {

            public String a;
            public String b;
        }
    }
}
