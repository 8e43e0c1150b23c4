package com.lanlenix.core.controller.dskpp.encryption.pbkdf2;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationCodeMacType;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * PBKDF2 (RFC 2898) over the JCE Mac that the parameters name.
 */
public class PBKDF2Engine {

    private PBKDF2Parameters parameters;

    public PBKDF2Engine(PBKDF2Parameters parameters) {
        this.parameters = parameters;
    }

    /**
     * PBKDF2(password, salt, iteration count, dkLen).
     */
    public byte[] deriveKey(String password, int dkLen) throws NoSuchAlgorithmException {
        // With Long.MAX_VALUE as the deadline, the time test never ends the loop, so the full
        // iteration count runs.
        return derive(password, dkLen, Long.MAX_VALUE, null);
    }

    /**
     * Like deriveKey, but iterates only as long as timeStepSeconds allow, at most the parameters'
     * iteration count. The count n actually used is written into act's IterationCount, and the
     * result is exactly PBKDF2(password, salt, n, dkLen), so a peer deriving with n gets the same
     * key.
     */
    public byte[] deriveKey_WithTime(String password, int dkLen, AuthenticationCodeMacType act, int timeStepSeconds)
            throws NoSuchAlgorithmException {
        // Multiplying by 1000L keeps the product in long, so large steps cannot overflow int. A
        // step of 5 gives a deadline 5000 ms after now.
        return derive(password, dkLen, System.currentTimeMillis() + timeStepSeconds * 1000L, act);
    }

    private byte[] derive(String password, int dkLen, long deadline, AuthenticationCodeMacType act)
            throws NoSuchAlgorithmException {
        String algorithm = parameters.getHashAlgorithm();
        Mac prf = Mac.getInstance(algorithm);
        try {
            // The password bytes depend on the configured charset, and a different charset gives a
            // different key. An InvalidKeyException is rethrown as NoSuchAlgorithmException, so
            // that is the only checked exception this method throws.
            prf.init(new SecretKeySpec(password.getBytes(Charset.forName(parameters.getHashCharset())), algorithm));
        } catch (InvalidKeyException e) {
            throw new NoSuchAlgorithmException("Cannot use the password as " + algorithm + " key: " + e.getMessage());
        }
        int hLen = prf.getMacLength();
        // Ceiling division. With hLen 32, a dkLen of 20 needs 1 block and a dkLen of 40 needs 2
        // blocks (64 bytes, cut back to 40 on return).
        int blocks = (dkLen + hLen - 1) / hLen;
        byte[] dk = new byte[blocks * hLen];
        int iterations = parameters.getIterationCount();
        for (int i = 1; i <= blocks; i++) {
            // T_i = U_1 xor ... xor U_c, U_1 = PRF(P, S || INT(i)), U_j = PRF(P, U_j-1)
            prf.update(parameters.getSalt());
            // INT(i) is 4 bytes, big-endian. For block 1 that is 00 00 00 01.
            prf.update(new byte[] {(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i});
            // doFinal resets the Mac to its initialized key, so the salt for the next block starts
            // a fresh PRF.
            byte[] u = prf.doFinal();
            // t needs its own copy because u is replaced every round while t accumulates the XOR.
            byte[] t = ArrayUtils.clone(u);
            // U_1 already counts as one iteration. An iteration count of 1 or less, or a deadline
            // already past, gives a count of 1.
            int n = 1;
            // the time limit sets the count in the first block; later blocks use that count
            while (n < iterations && (i > 1 || System.currentTimeMillis() < deadline)) {
                u = prf.doFinal(u);
                for (int k = 0; k < t.length; k++) {
                    t[k] ^= u[k];
                }
                n++;
            }
            // From block 2 on, the loop always reaches this n, so every block uses the same count.
            iterations = n;
            System.arraycopy(t, 0, dk, (i - 1) * hLen, hLen);
        }
        if (act != null) {
            // Records the count actually used. deriveKey passes no act, so nothing is written
            // there.
            act.getIterationCount().setValue(iterations);
        }
        return ArrayUtils.subarray(dk, 0, dkLen);
    }
}
