package com.lanlenix.core.util.crypt.coder;

/**
 * Base64 with the standard alphabet and padding (RFC 4648).
 */
public class Base64
{
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    public static String encode(byte[] data)
    {
        return org.bouncycastle.util.encoders.Base64.toBase64String(data);
    }

    /**
     * Characters outside the alphabet (line breaks, spaces, padding) are skipped; null gives null.
     */
    public static byte[] decode(String data)
    {
        if (data == null)
        {
            return null;
        }
        StringBuffer clean = new StringBuffer();
        for (int i = 0; i < data.length(); i++)
        {
            // '=' is not in the alphabet, so padding already present is dropped here and rebuilt
            // below, including a stray '=' in the middle.
            if (ALPHABET.indexOf(data.charAt(i)) >= 0)
            {
                clean.append(data.charAt(i));
            }
        }
        // a lone last character holds no whole byte; otherwise pad to a group of four
        if (clean.length() % 4 == 1)
        {
            clean.setLength(clean.length() - 1);
        }
        // Example: six clean characters get two '=', making eight, which decode to four bytes.
        while (clean.length() % 4 != 0)
        {
            clean.append('=');
        }
        return org.bouncycastle.util.encoders.Base64.decode(clean.toString());
    }
}
