/*
 * Describes each supported encryption algorithm as one fixed instance. An instance holds its XML
 * Encryption URI, the JCE algorithm, mode and padding, IV and key sizes, an optional DER object
 * id, an int type code and a KeyCreator that builds Key objects. Callers find an instance through
 * parse, a case-insensitive scan, or through getByAlgorithmUri and getByDERObjectId, which are
 * exact lookups in lazily built tables; all three return UNKNOWN_INSTANCE on a miss. From an
 * instance they obtain a Cipher and a Key for raw bytes, while the type code drives switches such
 * as the one in DSKPPCiphers.PBKDF2.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.encryption.commons.StringUtils;
import com.lanlenix.core.controller.provisioning.beans.dskpp.StatusCode;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Hashtable;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class EncryptionAlgorihtmId {
    /**
     * Type codes returned by getType. Each instance's code equals its index in values.
     */
    public static final int AES_128_CBC = 0;
    public static final int AES_192_CBC = 1;
    public static final int AES_256_CBC = 2;
    public static final int DES3_CBC = 3;
    public static final int UNKNOWN = 4;
    public static final int RSA1_5 = 5;
    /**
     * AES-128 uses a 16-byte IV and a 16-byte key. Its empty DER object id keeps it out of the
     * getByDERObjectId table.
     */
    public static final EncryptionAlgorihtmId AES_128_CBC_INSTANCE = new EncryptionAlgorihtmId(
            "http://www.w3.org/2001/04/xmlenc#aes128-cbc",
            new SecretKeyCreator(),
            "AES",
            "CBC",
            "PKCS5Padding",
            16,
            16,
            "",
            AES_128_CBC
    );
    public static final EncryptionAlgorihtmId AES_192_CBC_INSTANCE = new EncryptionAlgorihtmId(
            "http://www.w3.org/2001/04/xmlenc#aes192-cbc",
            new SecretKeyCreator(),
            "AES",
            "CBC",
            "PKCS5Padding",
            16,
            24,
            "",
            AES_192_CBC
    );
    public static final EncryptionAlgorihtmId AES_256_CBC_INSTANCE = new EncryptionAlgorihtmId(
            "http://www.w3.org/2001/04/xmlenc#aes256-cbc",
            new SecretKeyCreator(),
            "AES",
            "CBC",
            "PKCS5Padding",
            16,
            32,
            "",
            AES_256_CBC
    );
    /**
     * Triple-DES uses an 8-byte IV and a 24-byte key; DSKPPCiphers.PBKDF2 sets DES parity bits on
     * keys of this type.
     */
    public static final EncryptionAlgorihtmId DES3_CBC_INSTANCE = new EncryptionAlgorihtmId(
            "http://www.w3.org/2001/04/xmlenc#tripledes-cbc",
            new SecretKeyCreator(),
            "DESede",
            "CBC",
            "PKCS5Padding",
            8,
            24,
            "",
            DES3_CBC
    );
    /**
     * Returned by every lookup that finds nothing. Because it is also listed in values, parse can
     * match it by its own URI string.
     */
    public static final EncryptionAlgorihtmId UNKNOWN_INSTANCE = new EncryptionAlgorihtmId(
            "kjkjkkJ",
            new UnknownKeyCreator(),
            "kjkjkkJ",
            "kjkjkkJ",
            "kjkjkkJ",
            666,
            777,
            "kjkjkkJ",
            UNKNOWN
    );
    /**
     * IV size and key length are 0, and keys come from a PublicKeyCreator. This is the only
     * instance with a non-empty DER object id.
     */
    public static final EncryptionAlgorihtmId RSA1_5_INSTANCE = new EncryptionAlgorihtmId(
            "http://www.w3.org/2001/04/xmlenc#rsa_1_5",
            new PublicKeyCreator(),
            "RSA",
            "NONE",
            "PKCS1PADDING",
            0,
            0,
            "1.2.840.113549.1.1.1",
            RSA1_5
    );
    /**
     * Lookup tables filled on first use by the synchronized getters; they stay null until then.
     */
    private static Hashtable uriMap;
    private static Hashtable derObjectIdMap;
    /**
     * Static fields initialize in textual order, so this array must stay below the instances it
     * lists or it would hold nulls. parse scans it in this order.
     */
    public static final EncryptionAlgorihtmId values[] = new EncryptionAlgorihtmId[]{
            EncryptionAlgorihtmId.AES_128_CBC_INSTANCE,
            EncryptionAlgorihtmId.AES_192_CBC_INSTANCE,
            EncryptionAlgorihtmId.AES_256_CBC_INSTANCE,
            EncryptionAlgorihtmId.DES3_CBC_INSTANCE,
            UNKNOWN_INSTANCE,
            EncryptionAlgorihtmId.RSA1_5_INSTANCE
    };

    private KeyCreator keyCreator;
    private String algUri;
    private String jceAlgorithm;
    private String jceChaning;
    private String jcePadding;
    private int ivSize;
    private int keyLength;
    private String derObjectId;
    private int type;

    /**
     * Being private, this constructor limits the class to the six instances above. keyCreator.init
     * runs last, after every field is set, because it receives this.
     */
    private EncryptionAlgorihtmId(
            String algUri,
            KeyCreator keyCreator,
            String jceAlgorithm,
            String jceChaning,
            String jcePadding,
            int ivSize,
            int len,
            String derObjectId,
            int type) {
        this.keyCreator = keyCreator;
        this.algUri = algUri;
        this.jceAlgorithm = jceAlgorithm;
        this.jceChaning = jceChaning;
        this.jcePadding = jcePadding;
        this.ivSize = ivSize;
        this.keyLength = len;
        this.derObjectId = derObjectId;
        this.type = type;
        keyCreator.init(this);
    }

    public int getIvSize() {
        return ivSize;
    }

    public String getAlgorithmUri() {
        return algUri;
    }

    /**
     * Joins the non-empty parts with slashes, giving for example "AES/CBC/PKCS5Padding" for
     * AES-128 and "RSA/NONE/PKCS1PADDING" for RSA1_5.
     */
    public String getJCEName() {
        String name = jceAlgorithm;
        name += jceChaning.length() == 0 ? "" : "/" + jceChaning;
        name += jcePadding.length() == 0 ? "" : "/" + jcePadding;
        return name;
    }

    public String getKeyAlgorithm() {
        return this.jceAlgorithm;
    }

    public int getKeyLength() {
        return keyLength;
    }

    /**
     * Case-insensitive linear match on the URI; unlike getByAlgorithmUri, it also checks
     * UNKNOWN_INSTANCE.
     */
    public static EncryptionAlgorihtmId parse(String uri) {
        for (int i = 0; i < values.length; i++) {
            EncryptionAlgorihtmId alg = values[i];
            if (alg.getAlgorithmUri().toLowerCase().equals(uri.toLowerCase()))
                return alg;
        }
        return EncryptionAlgorihtmId.UNKNOWN_INSTANCE;
    }

    /**
     * Delegates to this instance's KeyCreator and maps its two checked errors to DSKPPException
     * with ABORT.
     */
    public Key getKey(byte bytes[]) throws DSKPPException {
        try {
            return keyCreator.create(bytes);
        } catch (InvalidKeySpecException e) {
            throw new DSKPPException(StatusCode.ABORT, "Failed to create key of specified type: " + e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            throw new DSKPPException(StatusCode.ABORT, "Failed to create key of specified type. Algorithm unknown: " + e.getMessage());
        }
    }

    /**
     * Tries the full transformation first. If that is reported as an unknown algorithm, it retries
     * with the bare algorithm name, leaving mode and padding to the provider's defaults. A
     * NoSuchPaddingException from the first call is not caught and reaches the caller.
     */
    public Cipher getCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        try {
            return Cipher.getInstance(this.getJCEName());
        } catch (NoSuchAlgorithmException e) {
            return Cipher.getInstance(this.getKeyAlgorithm());
        }
    }

    public int getType() {
        return this.type;
    }

    public String derObjectId() {
        return derObjectId;
    }

    /**
     * Builds the URI table once, under the class lock it shares with getByDERObjectId, then does
     * an exact, case-sensitive get. UNKNOWN_INSTANCE is not in the table and comes back for any
     * URI that is.
     */
    public synchronized static EncryptionAlgorihtmId getByAlgorithmUri(String uri) {
        if (null == uriMap) {
            uriMap = new Hashtable();
            uriMap.put(
                    AES_128_CBC_INSTANCE.getAlgorithmUri(),
                    AES_128_CBC_INSTANCE
            );
            uriMap.put(
                    AES_192_CBC_INSTANCE.getAlgorithmUri(),
                    AES_192_CBC_INSTANCE
            );
            uriMap.put(
                    AES_256_CBC_INSTANCE.getAlgorithmUri(),
                    AES_256_CBC_INSTANCE
            );

            uriMap.put(
                    DES3_CBC_INSTANCE.getAlgorithmUri(),
                    DES3_CBC_INSTANCE
            );
            uriMap.put(
                    RSA1_5_INSTANCE.getAlgorithmUri(),
                    RSA1_5_INSTANCE
            );
        }
        EncryptionAlgorihtmId alg = (EncryptionAlgorihtmId) uriMap.get(uri);
        if (null == alg)
            return UNKNOWN_INSTANCE;
        else
            return alg;
    }


    /**
     * Builds the object-id table once under the class lock, skipping each instance whose id
     * StringUtils.isEmpty reports as empty. For example, "1.2.840.113549.1.1.1" yields
     * RSA1_5_INSTANCE, while any id not in the table yields UNKNOWN_INSTANCE.
     */
    public synchronized static EncryptionAlgorihtmId getByDERObjectId(String derObjectId) {
        if (null == derObjectIdMap) {
            derObjectIdMap = new Hashtable();
            if (!StringUtils.isEmpty(AES_128_CBC_INSTANCE.derObjectId())) {
                derObjectIdMap.put(
                        AES_128_CBC_INSTANCE.derObjectId(),
                        AES_128_CBC_INSTANCE
                );
            }
            if (!StringUtils.isEmpty(AES_192_CBC_INSTANCE.derObjectId())) {
                derObjectIdMap.put(
                        AES_192_CBC_INSTANCE.derObjectId(),
                        AES_192_CBC_INSTANCE
                );
            }
            if (!StringUtils.isEmpty(AES_256_CBC_INSTANCE.derObjectId())) {
                derObjectIdMap.put(
                        AES_256_CBC_INSTANCE.derObjectId(),
                        AES_256_CBC_INSTANCE
                );
            }
            if (!StringUtils.isEmpty(DES3_CBC_INSTANCE.derObjectId())) {
                derObjectIdMap.put(
                        DES3_CBC_INSTANCE.derObjectId(),
                        DES3_CBC_INSTANCE
                );
            }
            if (!StringUtils.isEmpty(RSA1_5_INSTANCE.derObjectId())) {
                derObjectIdMap.put(
                        RSA1_5_INSTANCE.derObjectId(),
                        RSA1_5_INSTANCE
                );
            }

        }
        EncryptionAlgorihtmId alg = (EncryptionAlgorihtmId) derObjectIdMap.get(derObjectId);
        if (null == alg)
            return UNKNOWN_INSTANCE;
        else
            return alg;
    }
}
