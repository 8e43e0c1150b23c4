package com.lanlenix.core.controller.dskpp.encryption.pbkdf2;

/**
 * Parameters of a PBKDF2 (RFC 2898) derivation: the JCE name of the HMAC used as PRF, the charset
 * of the password, the salt and the iteration count.
 */
public class PBKDF2Parameters {

    private String hashAlgorithm;
    private String hashCharset;
    private byte[] salt;
    private int iterationCount;

    /**
     * Values are stored as given, with no checks. The salt array is kept, not copied.
     * hashAlgorithm must be a JCE Mac name, because the engine passes it to both Mac.getInstance
     * and SecretKeySpec.
     */
    public PBKDF2Parameters(String hashAlgorithm, String hashCharset, byte[] salt, int iterationCount) {
        this.hashAlgorithm = hashAlgorithm;
        this.hashCharset = hashCharset;
        this.salt = salt;
        this.iterationCount = iterationCount;
    }

    public String getHashAlgorithm() {
        return hashAlgorithm;
    }

    public String getHashCharset() {
        return hashCharset;
    }

    public byte[] getSalt() {
        return salt;
    }

    public int getIterationCount() {
        return iterationCount;
    }
}
