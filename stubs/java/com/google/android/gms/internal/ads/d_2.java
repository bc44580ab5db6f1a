// Stand-in for the helpers found in Google Mobile Ads' internal package: p replaces every
// occurrence of a text in a StringBuilder (ArticleHtmlLoader fills its template with it); A and D
// make the billing usage-log entries of a failed and a successful call. Not served here.
package com.google.android.gms.internal.ads;

public final class d_2 {

    private d_2() {
    }

    public static String A(int reason, int operation, com.android.billingclient.api.c_2 result) {
        return "reason " + reason + ", operation " + operation + ", " + result;
    }

    public static String D(int operation) {
        return "operation " + operation;
    }

    /** Replaces every occurrence of from with to in builder. */
    public static void p(StringBuilder builder, String from, String to) {
        int index = builder.indexOf(from);
        while (index != -1) {
            builder.replace(index, index + from.length(), to);
            index = builder.indexOf(from, index + to.length());
        }
    }
}
