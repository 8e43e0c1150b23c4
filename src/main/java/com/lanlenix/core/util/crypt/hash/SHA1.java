package com.lanlenix.core.util.crypt.hash;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 (FIPS 180): digest(byte[]) hashes in one call, whatever the running state;
 * init, update, finish and digest() hash in steps.
 */
public class SHA1
{
    private MessageDigest mDigest;
    private byte[] mHash;

    public SHA1()
    {
        // Holds the stepwise state only; digest(byte[]) never touches it.
        mDigest = newDigest();
    }

    private static MessageDigest newDigest()
    {
        try
        {
            return MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException("SHA-1 is not available: " + e.getMessage());
        }
    }

    public byte[] digest(byte[] data)
    {
        // A fresh digest each time, so a stepwise hash in progress is not disturbed.
        return newDigest().digest(data);
    }

    public void init()
    {
        // Drops any bytes already passed to update.
        mDigest.reset();
        mHash = null;
    }

    public void update(byte[] data)
    {
        mDigest.update(data);
    }

    public void finish()
    {
        // MessageDigest.digest() also resets, so updates after finish start a new hash even
        // without init.
        mHash = mDigest.digest();
    }

    /**
     * The hash made by the last finish.
     */
    public byte[] digest()
    {
        // Null before the first finish and after init.
        return mHash;
    }
}
