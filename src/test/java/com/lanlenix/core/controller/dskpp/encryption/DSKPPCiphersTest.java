/*
 * Checks the DSKPP key derivations against values computed independently: fixed PBKDF2 outputs,
 * JCE ciphers decrypting the key-wrap output, and HMAC-SHA256 and AES-CMAC run by hand over the
 * PRF's counter blocks. K_PROV is checked through how it slices DSKPP_PRF output, and K_AC by
 * matching the client and server calls to each other rather than by fixed bytes. Each test builds
 * all of its own inputs.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanlenix.core.controller.dskpp.clientImplementation.ClientConfiguration;
import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationCodeMacType;

import java.nio.ByteBuffer;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

/**
 * Known answers for the key derivations of DSKPP.
 */
public class DSKPPCiphersTest {

    @Test
    public void pbkdf2MatchesRfc6070() throws Exception {
        // Each row holds an iteration count and the expected 20-byte key in hex, with password and
        // salt fixed. The count string also serves as the failure message.
        String[][] vectors = {
                {"1", "0c60c80f961f0e71f3a9b524af6012062fe037a6"},
                {"2", "ea6c014dc72d6f8ccd1ed92ace1d41f0d8de8957"},
                {"4096", "4b007901b765489abead49d926f721d065a429c1"}};
        for (String[] vector : vectors) {
            byte[] key = DSKPPCiphers.PBKDF2(Prf.SHA1_HMAC_INSTANCE, EncryptionAlgorihtmId.AES_128_CBC_INSTANCE, "password",
                    "salt".getBytes(), Integer.parseInt(vector[0]), 20);
            assertEquals(vector[0], vector[1], Hex.toHexString(key));
        }
        // dkLen 25: two blocks, the second cut
        assertEquals("3d2eec4fe41c849b80c8d83662c0e44a8b291a964cf2f07038",
                Hex.toHexString(DSKPPCiphers.PBKDF2(null, EncryptionAlgorihtmId.AES_128_CBC_INSTANCE,
                        "passwordPASSWORDpassword", "saltSALTsaltSALTsaltSALTsaltSALTsalt".getBytes(), 4096, 25)));
    }

    /** Triple DES keys from PBKDF2 have odd parity in every byte. */
    @Test
    public void tripleDesKeysHaveOddParity() throws Exception {
        // Asks for 24 bytes at two iterations. Each byte must have an odd number of set bits, and
        // a failing byte's hex is the message.
        byte[] key = DSKPPCiphers.PBKDF2(null, EncryptionAlgorihtmId.DES3_CBC_INSTANCE, "password", "salt".getBytes(), 2, 24);
        for (byte b : key) {
            assertEquals(Integer.toHexString(b & 0xff), 1, Integer.bitCount(b & 0xff) % 2);
        }
    }

    /**
     * Key-wrap ciphers give the standard ciphertext after the IV, no more: Triple DES under the
     * whole 24-byte key, AES-256 with a 32-byte key over 40 bytes.
     */
    @Test
    public void keyWrapCiphersGiveTheStandardCiphertext() throws Exception {
        // 40 bytes fills five 8-byte Triple DES blocks exactly, so PKCS5 adds a whole padding
        // block there, while under AES the data ends half-way through a 16-byte block.
        byte[] data = "forty bytes of key data for the cipher!!".getBytes();
        Object[][] cases = {
                {EncryptionAlgorihtmId.DES3_CBC_INSTANCE, "DESede/CBC/PKCS5Padding", "twenty-four byte DES key"},
                {EncryptionAlgorihtmId.AES_256_CBC_INSTANCE, "AES/CBC/PKCS5Padding", "a thirty-two byte AES-256 key..."}};
        for (Object[] c : cases) {
            EncryptionAlgorihtmId id = (EncryptionAlgorihtmId) c[0];
            byte[] rawKey = ((String) c[2]).getBytes();
            EncryptionAlgorithm algorithm = new EncryptionAlgorithm(id.getAlgorithmUri());
            // sent is expected to hold the IV followed by the ciphertext, which the standard
            // cipher below splits apart.
            byte[] sent = algorithm.encrypt(id.getKey(rawKey), data, new ClientConfiguration());

            Cipher standard = Cipher.getInstance((String) c[1]);
            // The JCE key algorithm is the part before the first '/', so DESede or AES. The IV is
            // the first getIvSize bytes of sent.
            standard.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rawKey, standard.getAlgorithm().split("/")[0]),
                    new IvParameterSpec(sent, 0, id.getIvSize()));
            // Decrypts everything after the IV. Any bytes beyond the standard ciphertext would
            // make this fail the padding check or return more than data.
            assertArrayEquals((String) c[1], data, standard.doFinal(sent, id.getIvSize(), sent.length - id.getIvSize()));
            assertArrayEquals(data, algorithm.decrypt(id.getKey(rawKey), sent, new ClientConfiguration()));
        }
    }

    /** With DSKPP-PRF-SHA256, K_MAC is the first whole 32-byte PRF block and K_TOKEN follows it. */
    @Test
    public void kProvSplitsWholeSha256Blocks() throws Exception {
        String sha256 = MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier();
        byte[] kAc = "K_AC".getBytes();
        byte[] rS = "R_S".getBytes();
        byte[] rC = "R_C".getBytes();
        // The seed is "Key generation", then K_AC, then R_S, and R_C is the PRF key. 64 bytes
        // covers two whole SHA-256 blocks.
        byte[] seed = ArrayUtils.addAll(ArrayUtils.addAll("Key generation".getBytes(), kAc), rS);
        byte[] prf = DSKPPCiphers.DSKPP_PRF(sha256, rC, seed, 64);

        // With a 20-byte token key, K_MAC takes bytes 0 to 32 and K_TOKEN bytes 32 to 52, so
        // K_TOKEN starts on a block boundary.
        DSKPPCiphers.K_PROV kProv = DSKPPCiphers.K_PROV(sha256, 20, kAc, rS, rC);
        assertArrayEquals(ArrayUtils.subarray(prf, 0, 32), kProv.K_MAC);
        assertArrayEquals(ArrayUtils.subarray(prf, 32, 52), kProv.K_TOKEN);
    }

    /** The client's time-bounded K_AC is the one the server derives at the count the client sends. */
    @Test
    public void timeBoundedKacMatchesTheCountItReports() throws Exception {
        byte[] k = "the raw key K".getBytes();
        AuthenticationCodeMacType sent = new AuthenticationCodeMacType("AuthenticationCodeMac");
        // The client call, with 30 as last argument, records the iteration count it used into
        // sent. The test expects the full 100000.
        byte[] client = DSKPPCiphers.K_AC(null, "s3cret", k, 100000, sent, 30);
        int count = sent.getIterationCount().getValue();
        assertEquals(100000, count);
        // The server side gets a fresh MAC type and 0 as last argument. It must reach the same key
        // from the reported count alone.
        byte[] server = DSKPPCiphers.K_AC(null, "s3cret", k, count, new AuthenticationCodeMacType("AuthenticationCodeMac"), 0);
        assertArrayEquals(server, client);
    }

    /**
     * Builds a PRF input block: the counter as a 4-byte big-endian int, then the seed.
     */
    private static byte[] block(int i, byte[] seed) {
        return ByteBuffer.allocate(4 + seed.length).putInt(i).put(seed).array();
    }

    @Test
    public void dskppPrfJoinsBlocksOfBothMacs() throws Exception {
        byte[] seed = "seed of the PRF".getBytes();

        byte[] hmacKey = "any length HMAC key".getBytes();
        // HMAC-SHA256 blocks are 32 bytes, so 40 bytes is all of block 1 plus the first 8 bytes of
        // block 2.
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
        byte[] expected = ArrayUtils.addAll(hmac.doFinal(block(1, seed)), ArrayUtils.subarray(hmac.doFinal(block(2, seed)), 0, 8));
        assertArrayEquals(expected, DSKPPCiphers.DSKPP_PRF(MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier(), hmacKey, seed, 40));

        byte[] aesKey = "sixteen byte key".getBytes();
        // AES-CMAC gives 16-byte blocks, so 20 bytes is block 1 plus 4 bytes of block 2. doFinal
        // resets the CMac, so the second update starts clean.
        CMac cmac = new CMac(new AESEngine());
        cmac.init(new KeyParameter(aesKey));
        byte[] first = new byte[16];
        byte[] second = new byte[16];
        cmac.update(block(1, seed), 0, seed.length + 4);
        cmac.doFinal(first, 0);
        cmac.update(block(2, seed), 0, seed.length + 4);
        cmac.doFinal(second, 0);
        expected = ArrayUtils.addAll(first, ArrayUtils.subarray(second, 0, 4));
        assertArrayEquals(expected, DSKPPCiphers.DSKPP_PRF(MacAlgorithmId.DSKPP_AES_INSTANCE.getIdentifier(), aesKey, seed, 20));
    }
}
