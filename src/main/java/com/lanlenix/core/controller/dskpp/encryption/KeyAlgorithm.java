/*
 * A fixed catalogue of key algorithms, each pairing an int type code with a KeyAlgorithmFeature
 * that supplies the identifier, key usage, token size and the encoding of key material. parse
 * matches a string against the identifiers in values and falls back to the unknown entry. The
 * accessors, createToken and encodeKey simply forward to the feature. The second and third entries
 * use a nested feature whose checkKey always throws, so encoding or decoding through them fails
 * with KeyAlgorithmEncodingException before any on* hook runs.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.DSKPPException;
import com.lanlenix.core.controller.dskpp.IConfiguration;
import com.lanlenix.core.controller.dskpp.Session;
import com.lanlenix.core.controller.dskpp.seed.ISeed;
import com.lanlenix.core.controller.provisioning.beans.pskc.DeviceInfoType;
import com.lanlenix.core.controller.pskc.HOTPKeyAlgorithm;

    public class KeyAlgorithm {

        /**
         * Each type code equals its instance's index in values.
         */
        public static final int HOTP = 0;
        public static final int SecureID_AES = 1;
        public static final int UNKNOWN = 2;

        public static final KeyAlgorithm HOTP_INSTANCE = new KeyAlgorithm(new HOTPKeyAlgorithm(), HOTP);
        public static final KeyAlgorithm SecureID_AES_INSTANCE = new KeyAlgorithm(new UnsupportedKeyFeature("http://www.rsa.com/rsalabs/otps/schemas/2005/09/otps-wst:SecurID-AES"), SecureID_AES);
        public static final KeyAlgorithm UNKNOWN_INSTANCE = new KeyAlgorithm(new UnsupportedKeyFeature("Unknown"), UNKNOWN);

        /**
         * This is the search order for parse, and an entry must be listed here to be parseable.
         */
        public static final KeyAlgorithm[] values = new KeyAlgorithm[] {HOTP_INSTANCE, SecureID_AES_INSTANCE, UNKNOWN_INSTANCE};

        private int mType;
        private KeyAlgorithmFeature mFeature;

        /**
         * Package-private, so only code in this package can create instances beyond the three
         * constants.
         */
        KeyAlgorithm(KeyAlgorithmFeature feature, int type) {
            mFeature = feature;
            mType = type;
        }

        public int getType() {
            return mType;
        }

        public String getKeyUsage() {
            return mFeature.getKeyUsage();
        }

        public String getIdentifier() {
            return mFeature.getAlgorithmId();
        }

        public int getTokenSize() {
            return mFeature.getTokenSize();
        }

        /**
         * Compares lower-cased forms, so case is ignored, and a null typeId throws
         * NullPointerException. Any unmatched string, like "Unknown" itself, returns the unknown
         * entry, so the result is never null.
         */
        public static KeyAlgorithm parse(String typeId) {
            KeyAlgorithm alg;
            for (int i = 0; i < values.length; i++) {
                alg = values[i];
                if (alg.getIdentifier().toLowerCase().equals(typeId.toLowerCase())) {
                    return alg;
                }
            }
            return UNKNOWN_INSTANCE;
        }

        /**
         * Goes through the feature's decodeToken, which checks tokenSeed with checkKey before
         * decoding.
         */
        public ISeed createToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType keyType, DeviceInfoType deviceInfo, byte[] tokenSeed) throws KeyAlgorithmEncodingException {
            return mFeature.decodeToken(keyType, deviceInfo, tokenSeed);
        }

        public ISeed encodeKey(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType keyType, Session session, IConfiguration config, byte[] key) throws KeyAlgorithmEncodingException, DSKPPException {
            return mFeature.encodeToken(keyType, session, config, key);
        }

        /**
         * Round-trips: the new KeyType's getKeyAlgorithm parses back to this instance, unless an
         * earlier entry in values has the same identifier ignoring case.
         */
        public KeyType getKeyType() {
            return new KeyType(getIdentifier());
        }

        /**
         * Feature for algorithms with no codec. Every decode, encode and key check throws, while
         * key usage is fixed at "OTP" and the token size is a fixed number.
         */
        private static class UnsupportedKeyFeature extends KeyAlgorithmFeature {

            private String mId;

            public UnsupportedKeyFeature(String id) {
                mId = id;
            }

            @Override
            public String getAlgorithmId() {
                return mId;
            }

            @Override
            protected ISeed onDecodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType keyType, DeviceInfoType deviceInfo, byte[] tokenSeed) throws KeyAlgorithmEncodingException {
                throw new KeyAlgorithmEncodingException("Do not know how to decode token " + getAlgorithmId() + ".");
            }

            @Override
            protected ISeed onEncodeToken(com.lanlenix.core.controller.provisioning.beans.pskc.KeyType keyType, Session session, IConfiguration config, byte[] key) throws KeyAlgorithmEncodingException {
                throw new KeyAlgorithmEncodingException("Do not know how to encode token " + getAlgorithmId() + ".");
            }

            /**
             * decodeToken and encodeToken call this first, so through those entry points the two
             * hooks above are never reached.
             */
            @Override
            protected void checkKey(byte[] keyData) throws KeyAlgorithmEncodingException {
                throw new KeyAlgorithmEncodingException("Unsupported token type " + getAlgorithmId() + ".");
            }

            @Override
            public String getKeyUsage() {
                return "OTP";
            }

            @Override
            public int getTokenSize() {
                return 666;
            }

            @Override
            public String toString() {
                return "<Unsupported Key Feature>";
            }
        }
    }
