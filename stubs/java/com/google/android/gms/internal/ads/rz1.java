// Stand-in for Google Mobile Ads' internal code (not served): a policy that picks the engine provider.
package com.google.android.gms.internal.ads;

import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public interface rz1 {

    Object m(String algorithm) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
