package com.lanlenix.core.util.crypt.coder;

import java.io.IOException;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Rijndael with a 128-bit block (AES) in CFB mode without padding, so the output is as long as the
 * input. An IV shorter than the block is filled up with zero bytes.
 */
public class RijndaelCFB
{
    private static final int BLOCK_SIZE = 16;

    private final byte[] mKey;
    private final byte[] mIv;

    public RijndaelCFB(byte[] key, byte[] iv)
    {
        // The key is kept by reference, not copied; its length picks the AES key size when each
        // call runs.
        mKey = key;
        mIv = new byte[BLOCK_SIZE];
        // An IV longer than 16 bytes is cut to its first 16.
        System.arraycopy(iv, 0, mIv, 0, Math.min(iv.length, BLOCK_SIZE));
    }

    public void encrypt(byte[] in, byte[] out) throws IOException
    {
        cipher(Cipher.ENCRYPT_MODE, in, out);
    }

    public void decrypt(byte[] in, byte[] out) throws IOException
    {
        cipher(Cipher.DECRYPT_MODE, in, out);
    }

    private void cipher(int mode, byte[] in, byte[] out) throws IOException
    {
        try
        {
            // A new Cipher on every call, so each call starts again from the same IV and one
            // instance can both encrypt and decrypt.
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(mode, new SecretKeySpec(mKey, "AES"), new IvParameterSpec(mIv));
            byte[] result = cipher.doFinal(in);
            // A shorter out gets only the leading bytes; a longer out keeps its trailing bytes
            // unchanged.
            System.arraycopy(result, 0, out, 0, Math.min(result.length, out.length));
        } catch (GeneralSecurityException e)
        {
            // Only the message survives; the cause is not chained.
            throw new IOException("Rijndael CFB failed: " + e.getMessage());
        }
    }
}
