/*
 * Derives DSKPP keys and MACs from a password, a shared key and nonces, all resting on one
 * expansion routine. DSKPP_PRF turns a key and seed into any number of bytes by running
 * HMAC-SHA256 or CMAC-AES once per output block and cutting the last block to fit. MAC, K_PROV,
 * MAC1 and MACServer each build a seed and call it. PBKDF2 and K_AC instead stretch a password
 * through PBKDF2Engine, and PBKDF2 also fixes DES parity for triple-DES keys. The methods are
 * static and share no state, and failures surface as DSKPPException carrying a StatusCode.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.dskpp.encryption.pbkdf2.PBKDF2Engine;
import com.lanlenix.core.controller.dskpp.encryption.pbkdf2.PBKDF2Parameters;
import com.lanlenix.core.controller.dskpp.encryption.prf.CMAC_AES;
import com.lanlenix.core.controller.dskpp.encryption.prf.F;
import com.lanlenix.core.controller.dskpp.encryption.prf.HMAC_SHA256;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationCodeMacType;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Vector;

import org.bouncycastle.crypto.digests.SHA256Digest;

public class DSKPPCiphers {

    /**
     * Charset that turns the MAC seed labels, the server id and the authentication data strings
     * into bytes in MAC1 and MACServer; a different charset would change those bytes, and so the
     * MAC, for any non-ASCII text.
     */
    private static final String MAC_STRING_ENCODING = "UTF-8";

    /**
     * Holds the two keys split from one K_PROV output. The constructor stores the arrays by
     * reference without copying them, so later changes through either array show up in the other.
     */
    public static class K_PROV {
        public byte K_MAC[];
        public byte K_TOKEN[];

        public K_PROV(byte K_MAC[], byte K_TOKEN[]) {
            this.K_MAC = K_MAC;
            this.K_TOKEN = K_TOKEN;
        }
    }

    /**
     * Stretches the password into keyLength bytes with PBKDF2 over salt, falling back to
     * Prf.SHA1_HMAC_INSTANCE when prf is null. The key is derived before enc is checked: AES keys
     * are returned as derived, triple-DES keys get their parity bits set, and any other type
     * throws NO_SUPPORTED_ENCRYPTION_ALGORITHMS.
     */
    public static byte[] PBKDF2(
            Prf prf,
            EncryptionAlgorihtmId enc,
            String password,
            byte[] salt,
            int iterations,
            int keyLength) throws DSKPPException {
        if (iterations < 1) {
            throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "PBKDF2 key generation with zero or negative iteration count is not allowed.");
        }
        if (keyLength < 1) {
            throw new DSKPPException(StatusCode.MALFORMED_REQUEST, "PBKDF2 key generation with zero or negative key size is not allowed.");
        }

        try {
            if (null == prf) {
                prf = Prf.SHA1_HMAC_INSTANCE;
            }
            PBKDF2Parameters params =
                    new PBKDF2Parameters(prf.getJce(), "UTF8", salt, iterations);
            byte[] key = new PBKDF2Engine(params).deriveKey(password, keyLength);
            switch (enc.getType()) {
                case EncryptionAlgorihtmId.AES_128_CBC:
                case EncryptionAlgorihtmId.AES_192_CBC:
                case EncryptionAlgorihtmId.AES_256_CBC:
                    break;
                case EncryptionAlgorihtmId.DES3_CBC:
                    setDESParityBits(key);
                    break;
                default:
                    throw new DSKPPException(
                            StatusCode.NO_SUPPORTED_ENCRYPTION_ALGORITHMS,
                            "Unknown Key type used when generating key using PBKDF2");
            }
            return key;
        } catch (NoSuchAlgorithmException e) {
            throw new DSKPPException(StatusCode.ABORT, "Unknown Algorithm when generating key from password: " + prf.getUri());
        }
    }

    /**
     * Gives every byte odd parity by rewriting only bit 0. Bits 1 to 7 are XOR-folded; bit 0 is
     * cleared if they already hold an odd count and set otherwise. Example: 0x06 has two high bits
     * set, so it becomes 0x07, while 0x02 has one and stays 0x02. Works in place on the caller's
     * array.
     */
    private static void setDESParityBits(byte bytes[]) {
        for (int i = 0; i < bytes.length; i++) {
            int bit = 0;
            for (int j = 1; j < 8; j++) {
                bit ^= (bytes[i] & (1 << j)) != 0 ? 1 : 0;
            }
            if (bit != 0)
                bytes[i] &= 0xFE;
            else
                bytes[i] |= 0x01;

        }
    }


    /**
     * Derives a 16-byte authentication-code key by running PBKDF2 with pinIc iterations over the
     * TLV-encoded password, with k as the salt; a null prf falls back to Prf.SHA1_HMAC_INSTANCE. A
     * non-zero timeStepSeconds switches to the engine's time-based derivation, which also takes
     * act. Otherwise pinIc is first written into act's iteration count, so act ends up recording
     * the count that was used.
     */
    public static byte[] K_AC(
            Prf prf,
            String password,
            byte[] k,
            int pinIc,
            AuthenticationCodeMacType act,
            int timeStepSeconds)
            throws DSKPPException {

        if (null == password) {
            throw new DSKPPException(StatusCode.ABORT, "No password provided in MAC key generation");
        }
        if (null == k) {
            throw new DSKPPException(StatusCode.ABORT, "No K provided in MAC key generation");
        }
        if (pinIc < 1) {
            throw new DSKPPException(StatusCode.ABORT, "Iteration count to MAC key generation must be a positive number.");
        }

        try {
            Prf usedPrf = null == prf ? Prf.SHA1_HMAC_INSTANCE : prf;

            ByteArrayOutputStream t = new ByteArrayOutputStream();
            // Passing k through the stream means the parameters receive toByteArray's fresh copy
            // rather than the caller's array.
            t.write(k);
            PBKDF2Parameters params =
                    new PBKDF2Parameters(usedPrf.getJce(), "UTF-8", t.toByteArray(),
                            pinIc);
            if (0 != timeStepSeconds) {
                return new PBKDF2Engine(params).deriveKey_WithTime(TLV.encode(TLVType.PASSWORD_INSTANCE, password), 16, act, timeStepSeconds);
            } else {
                act.getIterationCount().setValue(pinIc);
                return new PBKDF2Engine(params).deriveKey(TLV.encode(TLVType.PASSWORD_INSTANCE, password), 16);
            }
        } catch (IOException e) {
            throw new DSKPPException(StatusCode.ABORT, "Internal error when generating K_AC for DSKPP.");
        } catch (NoSuchAlgorithmException e) {
            throw new DSKPPException(StatusCode.ABORT, "Unknown algorithm when generating K_AC for DSKPP:" + prf);
        }
    }

    /**
     * Expands key and seed into outSize bytes. Output block idx is prfFunction.transform(key,
     * seed, idx), the blocks are concatenated, and only the last one is truncated.
     */
    public static byte[] DSKPP_PRF(String algURI, byte[] key, byte[] seed, int outSize)
            throws DSKPPException {
        MacAlgorithmId macAlgorithmId = MacAlgorithmId.parse(algURI);

        if (outSize > Integer.MAX_VALUE) {
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "Size of key to generate, too large");
        }

        if (null == key) {
            throw new DSKPPException(StatusCode.ABORT, "Trying DSKPP_PRF without a key");
        }
        if (null == seed) {
            throw new DSKPPException(StatusCode.ABORT, "Trying DSKPP_PRF without a salt");
        }

        try {
            F prfFunction;
            // DSKPP_SHA256 selects HMAC-SHA256 and DSKPP_AES selects CMAC-AES. Every other parsed
            // type is refused.
            switch (macAlgorithmId.getType()) {
                case MacAlgorithmId.DSKPP_SHA256:
                    prfFunction = new HMAC_SHA256();
                    break;
                case MacAlgorithmId.DSKPP_AES:
                    prfFunction = new CMAC_AES();
                    break;
                default:
                    throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_INVALID, "Trying DSKPP_PRF with unknown algorithm: " + algURI);
            }

            int outPutSize = prfFunction.getBlockLength();

            // Dividing i by the block size is a rounded-up division. Example with a 32-byte block
            // and outSize 40: i = 71, l = 2 and r = 40 - 32 = 8, giving one full block plus 8
            // bytes. With outSize 64, r comes out as a full 32. With outSize 0, l is 0, the loop
            // never runs and the result is empty.
            int i = outPutSize - 1 + outSize;

            int l = i / outPutSize;

            int r = outSize - (l - 1) * outPutSize;

            ByteArrayOutputStream returnValue = new ByteArrayOutputStream();

            for (int idx = 0; idx < l; ++idx) {
                // Block numbering starts at 0, and changing it would change every key and MAC
                // derived through this method.
                byte t[] = prfFunction.transform(key, seed, idx);

                if (idx + 1 == l)
                    returnValue.write(
                            ArrayUtils.subarray(t, 0, r));
                else
                    returnValue.write(t);
            }
            return returnValue.toByteArray();
        } catch (IOException e) {
            throw new DSKPPException(StatusCode.ABORT, "Internal error in DSKPP_PRF");
        } catch (InvalidKeyException e) {
            throw new DSKPPException(StatusCode.ABORT, "Internal error in DSKPP_PRF when initializing using key. " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new DSKPPException(StatusCode.ABORT, "Internal error in DSKPP_PRF when initializing using algorithm. " + e.getMessage());
        }
    }

    /**
     * Recomputes the 16-byte MAC keyed by K_AC over the UTF-8 bytes of the TLV-encoded idP
     * followed by nOnce. A null K_AC is rejected inside DSKPP_PRF.
     */
    public static byte[] MAC(String macAlgURI, byte[] K_AC, String idP, byte[] nOnce)
            throws DSKPPException {

        try {
            if (null == idP) {
                throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without clientId");
            }
            if (null == nOnce) {
                throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without ADNonce");
            }

            ByteArrayOutputStream salt = new ByteArrayOutputStream();
            salt.write(TLV.encode(TLVType.USERNAME_INSTANCE, idP).getBytes("UTF-8"));
            salt.write(nOnce);

            return DSKPP_PRF(macAlgURI, K_AC, salt.toByteArray(), 16);
        } catch (IOException e) {
            throw new DSKPPException(StatusCode.ABORT, "Internal error when creating MAC for DSKPP message");
        }
    }

    /**
     * Splits one DSKPP_PRF run, keyed by R_C over the label "Key generation" followed by K_AC and
     * R_S, into two keys. The output length is the token length rounded up to whole blocks and
     * then doubled, so each half holds at least tokenSecretKeyLen bytes. K_MAC is the first block
     * of the first half, and K_TOKEN is the first tokenSecretKeyLen bytes of the second half.
     */
    public static K_PROV K_PROV(String macAlgURI, int tokenSecretKeyLen, byte K_AC[], byte R_S[], byte R_C[])
            throws DSKPPException {

        try {
            MacAlgorithmId macAlgorithmId = MacAlgorithmId.parse(macAlgURI);


            if (MacAlgorithmId.UNKNOWN_INSTANCE.equals(macAlgorithmId)) {
                throw new DSKPPException(StatusCode.NO_SUPPORTED_ENCRYPTION_ALGORITHMS, "Unknown Prf Algorithm: " + macAlgURI);
            }

            if (tokenSecretKeyLen < 1) {
                throw new DSKPPException(StatusCode.ABORT, "Invalid token lenght");
            }
            if (null == K_AC) {
                throw new DSKPPException(StatusCode.ABORT, "No Key provided to generate K_PROV for DSKPPP from");
            }
            if (null == R_C) {
                throw new DSKPPException(StatusCode.ABORT, "No R_C provided to generate K_PROV for DSKPPP from");
            }
            if (null == R_S) {
                throw new DSKPPException(StatusCode.ABORT, "No R_S provided to generate K_PROV for DSKPPP from");
            }

            int outPutSize = macAlgorithmId.getBlockLength();

            // The second term adds one block only when there is a remainder. Example with a
            // 16-byte block and tokenSecretKeyLen 20: 20 / 16 + (4 + 15) / 16 = 2 blocks and
            // outSize 64, so K_MAC is bytes 0 to 15 and K_TOKEN is bytes 32 to 51.
            int secretKeyTokenLenInBlocks = tokenSecretKeyLen / outPutSize + (tokenSecretKeyLen % outPutSize + outPutSize - 1) / outPutSize;

            int outSize = 2 * secretKeyTokenLenInBlocks * outPutSize;

            ByteArrayOutputStream t = new ByteArrayOutputStream();
            // The label, K_AC and R_S are written in that order, and any reordering changes both
            // keys.
            t.write("Key generation".getBytes());
            t.write(K_AC);
            t.write(R_S);

            byte macPart[] = DSKPP_PRF(macAlgURI, R_C, t.toByteArray(), outSize);


            return new K_PROV(
                    ArrayUtils.subarray(macPart, 0, outPutSize),
                    ArrayUtils.subarray(macPart, macPart.length / 2, macPart.length / 2 + tokenSecretKeyLen));
        } catch (IOException e) {
            throw new DSKPPException(StatusCode.ABORT, "Internal error when creating K_PROV for DSKPP message");
        }
    }


    /**
     * Computes MAC1. Each element of ad is cast to String and its UTF-8 bytes are fed, in vector
     * order and with nothing between them, into one SHA-256 digest. DSKPP_PRF keyed by K_PROV then
     * maps the MAC_1 seed label followed by the 32-byte digest to a 32-byte MAC. A non-String
     * element raises ClassCastException, and an empty vector hashes empty input.
     */
    public static byte[] MAC1(String macAlgURI, byte K_PROV[], Vector ad)
            throws DSKPPException {
        ByteArrayOutputStream x = new ByteArrayOutputStream();
        SHA256Digest sha256Digest = new SHA256Digest();

        try {
            for (int i = 0; i < ad.size(); i++) {
                byte bytes[];
                String value = (String) ad.elementAt(i);
                bytes = value.getBytes(MAC_STRING_ENCODING);
                sha256Digest.update(bytes, 0, bytes.length);
            }

            byte digest[] = new byte[32];
            sha256Digest.doFinal(digest, 0);
            x.write(MacType.MAC_1.getSeed().getBytes(MAC_STRING_ENCODING));
            x.write(digest);
            return DSKPP_PRF(macAlgURI, K_PROV, x.toByteArray(), digest.length);
        } catch (UnsupportedEncodingException e) {
            throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, "Failed to create mac1 for: " + macAlgURI);
        } catch (IOException e) {
            throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, "Failed to create mac1 due to I/O problems for alg: " + macAlgURI);
        }
    }


    /**
     * Builds a macLen-byte MAC keyed by K_MAC over the MAC_2 seed label, the UTF-8 bytes of idS
     * and R, in that order. macLen must be at least 16 (16 itself passes), and lengths beyond one
     * block are produced by DSKPP_PRF's multi-block expansion.
     */
    public static byte[] MACServer(
            String macAlgURI,
            byte K_MAC[],
            String idS,
            byte R[],
            int macLen)
            throws DSKPPException {


        if (null == idS) {
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without server id");
        }
        if (null == K_MAC) {
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without K_MAC");
        }

        if (null == R) {
            throw new DSKPPException(StatusCode.AUTHENTICATION_DATA_MISSING, "Trying to (re)create MAC without R (Pseudo random data)");
        }
        if (macLen < 16) {
            throw new DSKPPException(StatusCode.ABORT, "Generated Server MAC must be larger than 16");
        }
        ByteArrayOutputStream x = new ByteArrayOutputStream();
        try {
            x.write(MacType.MAC_2.getSeed().getBytes(MAC_STRING_ENCODING));
            x.write(idS.getBytes(MAC_STRING_ENCODING));
            x.write(R);
            return DSKPP_PRF(macAlgURI, K_MAC, x.toByteArray(), macLen);
        } catch (UnsupportedEncodingException e) {
            throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, "Failed to create mac1 for: " + macAlgURI);
        } catch (IOException e) {
            throw new DSKPPException(StatusCode.NO_SUPPORTED_MAC_ALGORITHMS, "Failed to create mac1 due to I/O problems for alg: " + macAlgURI);
        }
    }


}
