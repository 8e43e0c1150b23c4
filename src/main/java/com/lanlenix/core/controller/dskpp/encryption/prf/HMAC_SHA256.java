package com.lanlenix.core.controller.dskpp.encryption.prf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * DSKPP-PRF-SHA256: F over HMAC-SHA256.
 */
public class HMAC_SHA256 extends F {

    public int getBlockLength() {
        return 32;
    }

    protected byte[] prf(byte[] key, byte[] input) throws InvalidKeyException, NoSuchAlgorithmException {
        // A new Mac for each call keeps this object free of state. HMAC accepts a key of any
        // length, so unlike CMAC_AES there is no length check. The output is 32 bytes.
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(input);
    }
}
