package com.lanlenix.core.controller.dskpp.encryption.prf;

import java.security.InvalidKeyException;

import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * DSKPP-PRF-AES: F over AES-128 CMAC.
 */
public class CMAC_AES extends F {

    public int getBlockLength() {
        return 16;
    }

    protected byte[] prf(byte[] key, byte[] input) throws InvalidKeyException {
        // AES itself would also accept 24- or 32-byte keys. This check limits it to AES-128.
        if (key.length != 16) {
            throw new InvalidKeyException("AES-128 CMAC needs a 16-byte key, got " + key.length);
        }
        // A new CMac for each call means this object keeps no state between calls. With AES the
        // MAC is 16 bytes, which matches getBlockLength.
        CMac mac = new CMac(new AESFastEngine());
        mac.init(new KeyParameter(key));
        mac.update(input, 0, input.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }
}
