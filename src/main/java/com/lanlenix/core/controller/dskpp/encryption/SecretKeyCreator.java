/*
 * Wraps raw key bytes in a SecretKeySpec tagged with the key algorithm name of the
 * EncryptionAlgorihtmId given to init.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.spec.SecretKeySpec;

    public class SecretKeyCreator implements KeyCreator {

        private EncryptionAlgorihtmId alg;

        @Override
        public Key create(byte[] encoded) throws InvalidKeySpecException, NoSuchAlgorithmException {
            // Uses all of encoded. init must have run, since alg is null before that, and
            // SecretKeySpec rejects an empty array with IllegalArgumentException.
            return new SecretKeySpec(encoded, 0, encoded.length, alg.getKeyAlgorithm());
        }

        @Override
        public void init(EncryptionAlgorihtmId algorithm) {
            alg = algorithm;
        }

        @Override
        public String toString() {
            return "SecretKeyGenerator(" + alg + ")";
        }
    }
