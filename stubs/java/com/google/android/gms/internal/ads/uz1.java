// Stand-in for Google Mobile Ads' internal code (not served): an engine factory for one provider.
package com.google.android.gms.internal.ads;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;

import javax.crypto.NoSuchPaddingException;

public interface uz1 {

    // A null provider means the default one.
    Object d(String algorithm, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException;
}
