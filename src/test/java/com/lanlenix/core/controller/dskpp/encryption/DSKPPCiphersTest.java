package com.lanlenix.core.controller.dskpp.encryption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanlenix.core.controller.dskpp.encryption.commons.ArrayUtils;
import com.lanlenix.core.controller.provisioning.beans.dskpp.AuthenticationCodeMacType;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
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

    /** The client's time-bounded K_AC is the one the server derives at the count the client sends. */
    @Test
    public void timeBoundedKacMatchesTheCountItReports() throws Exception {
        byte[] k = "the raw key K".getBytes();
        AuthenticationCodeMacType sent = new AuthenticationCodeMacType("AuthenticationCodeMac");
        byte[] client = DSKPPCiphers.K_AC(null, "s3cret", k, 100000, sent, 30);
        int count = sent.getIterationCount().getValue();
        assertEquals(100000, count);
        byte[] server = DSKPPCiphers.K_AC(null, "s3cret", k, count, new AuthenticationCodeMacType("AuthenticationCodeMac"), 0);
        assertArrayEquals(server, client);
    }

    private static byte[] block(int i, byte[] seed) {
        return ByteBuffer.allocate(4 + seed.length).putInt(i).put(seed).array();
    }

    @Test
    public void dskppPrfJoinsBlocksOfBothMacs() throws Exception {
        byte[] seed = "seed of the PRF".getBytes();

        byte[] hmacKey = "any length HMAC key".getBytes();
        Mac hmac = Mac.getInstance("HmacSHA256");
        hmac.init(new SecretKeySpec(hmacKey, "HmacSHA256"));
        byte[] expected = ArrayUtils.addAll(hmac.doFinal(block(1, seed)), ArrayUtils.subarray(hmac.doFinal(block(2, seed)), 0, 8));
        assertArrayEquals(expected, DSKPPCiphers.DSKPP_PRF(MacAlgorithmId.DSKPP_SHA256_INSTANCE.getIdentifier(), hmacKey, seed, 40));

        byte[] aesKey = "sixteen byte key".getBytes();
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
