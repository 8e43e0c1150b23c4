package com.lanlenix.core.controller.dskpp.encryption.prf;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

/**
 * The F function of DSKPP-PRF (RFC 6063, Appendix D): one output block per call.
 */
public abstract class F {

    /**
     * Number of bytes transform returns.
     */
    public abstract int getBlockLength();

    /**
     * Block idx, counted from 0, of DSKPP-PRF(key, seed): PRF(key, INT(idx + 1) || seed), with
     * INT the 4-byte big-endian counter of the RFC, which counts blocks from 1.
     */
    public byte[] transform(byte[] key, byte[] seed, int idx) throws InvalidKeyException, NoSuchAlgorithmException {
        // The RFC counts blocks from 1. For example, idx 0 gives input 00 00 00 01 followed by the
        // seed.
        int i = idx + 1;
        // seed must not be null. An empty seed gives a 4-byte input.
        byte[] input = new byte[4 + seed.length];
        input[0] = (byte) (i >>> 24);
        input[1] = (byte) (i >>> 16);
        input[2] = (byte) (i >>> 8);
        input[3] = (byte) i;
        System.arraycopy(seed, 0, input, 4, seed.length);
        return prf(key, input);
    }

    protected abstract byte[] prf(byte[] key, byte[] input) throws InvalidKeyException, NoSuchAlgorithmException;
}
