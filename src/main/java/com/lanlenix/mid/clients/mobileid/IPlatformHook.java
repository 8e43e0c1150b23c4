package com.lanlenix.mid.clients.mobileid;

import java.io.File;

/**
 * Platform services needed by the shared client code.
 */
public interface IPlatformHook
{
    /**
     * Generates the key material for seed encryption. The first 32 bytes are used as encryption key,
     * the remaining bytes as initialization vector.
     * @param userData optional data to use for key derivation, can be null
     * @return a byte array with encryption key and initialization vector
     */
    public byte[] generateKey(File userData);

    /**
     * Generates the key for compatibility with older installations
     * @param userData optional data to use for key derivation, can be null
     * @return key for decryption of older seeds
     */
    public byte[] generateOldKey(File userData);

    /**
     * Get the used IMEI
     * @return the imei as a String
     */
    public String getIMEI();

    /**
     * Set an Imei in the PlatformHook
     * @param imei the current Imei
     */
    public void setIMEI(String imei);

    /**
     * @return true if the platformHook is able to invoke the device's internet browser with a given url.
     */
    public boolean supportsShowUrl();

    /**
     * Show a Uri in the target platform's browser
     * @param uri A string containing a valid URI
     * @return true if uri could be shown successfully
     */
    public boolean showUrl(String uri);

    /**
     * @return true if the platform supports having toasts on top even if cleartoken activity is shown
     */
    public boolean supportsOnTop();
}
