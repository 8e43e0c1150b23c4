/*
 * Builds public keys from X.509-encoded bytes with a KeyFactory chosen in init from the
 * algorithm's key algorithm name.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

    public class PublicKeyCreator implements KeyCreator {

        private KeyFactory factory;
        private String algo;

        @Override
        public Key create(byte[] encoded) throws InvalidKeySpecException {
            // factory is null until an init call succeeds, and in that case creation fails with
            // InvalidKeySpecException.
            if (factory == null) {
                throw new InvalidKeySpecException("No factory to use for key generation");
            }
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encoded);
            return factory.generatePublic(keySpec);
        }

        @Override
        public void init(EncryptionAlgorihtmId algorithm) {
            try {
                algo = algorithm.getKeyAlgorithm();
                // If the provider lacks the algorithm, factory keeps its previous value and the
                // failure only shows up later in create.
                factory = KeyFactory.getInstance(algo);
            } catch (NoSuchAlgorithmException e) {
                // ignore
            }
        }

        @Override
        public String toString() {
            return "PublicKeyGenerator(" + algo + ")";
        }
    }
