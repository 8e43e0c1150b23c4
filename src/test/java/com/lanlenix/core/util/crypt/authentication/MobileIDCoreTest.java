/*
 * Checks MobileIDCore's seed derivation and OTP calculation against SHA-1 digests computed
 * directly with MessageDigest, so each expected value is rebuilt step by step rather than
 * hard-coded.
 */
package com.lanlenix.core.util.crypt.authentication;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

/**
 * Seed derivation and OTPs against SHA-1 computed with MessageDigest.
 */
public class MobileIDCoreTest {

    /**
     * Hashes the data rounds times, each round taking the previous 20-byte digest as input; zero
     * rounds returns the input unchanged.
     */
    private static byte[] sha1(byte[] data, int rounds) throws Exception {
        for (int i = 0; i < rounds; i++) {
            data = MessageDigest.getInstance("SHA-1").digest(data);
        }
        return data;
    }

    @Test
    public void initialSeedIsSeventeenSha1Rounds() throws Exception {
        assertArrayEquals(sha1("ABCDEFGHIJKLMNOPQRST".getBytes(), 17),
                MobileIDCore.calculateInitialSeedValue("ABCDEFGHIJKLMNOPQRST", null));
        // 40 hex digits are the seed after two rounds
        byte[] twoRounds = sha1("ABCDEFGHIJKLMNOPQRST".getBytes(), 2);
        // A 40-digit uppercase hex string is taken as the digest after two rounds, so only the
        // remaining 15 rounds are applied, for the same total of 17.
        assertArrayEquals(sha1(twoRounds, 15), MobileIDCore.calculateInitialSeedValue(Hex.toHexString(twoRounds).toUpperCase(), null));
    }

    @Test
    public void otpAddsTheCounterToTheLastThreeBytesOfTheMac() throws Exception {
        byte[] seed = sha1("seed".getBytes(), 1);
        MessageDigest digest = MessageDigest.getInstance("SHA-1");
        digest.update(seed);
        digest.update(sha1("123456".getBytes(), 1));
        // The MAC is one SHA-1 over the seed followed by the SHA-1 of the challenge "123456".
        byte[] mac = digest.digest();
        // The last three MAC bytes are read big-endian as an unsigned 24-bit value; adding
        // 99999999, which is larger than 0xFFFFFF (16777215), overflows 24 bits, and %06x prints
        // the masked sum as six lowercase hex digits.
        int last = ((mac[17] & 0xFF) << 16) | ((mac[18] & 0xFF) << 8) | (mac[19] & 0xFF);

        // the sum keeps its low 24 bits
        assertEquals(String.format("%06x", (last + 99999999) & 0xFFFFFF), MobileIDCore.calculateOTP(seed, "99999999", "123456"));
    }
}
