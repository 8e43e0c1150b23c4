/*
 * KeyCreator for unrecognised algorithms: create always throws NoSuchAlgorithmException naming the
 * algorithm URI set by init, and throws NullPointerException if init has not run.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;
import java.security.NoSuchAlgorithmException;

    public class UnknownKeyCreator implements KeyCreator {

        private EncryptionAlgorihtmId alg;

        @Override
        public Key create(byte[] encoded) throws NoSuchAlgorithmException {
            throw new NoSuchAlgorithmException("Unknown key format: " + alg.getAlgorithmUri());
        }

        @Override
        public void init(EncryptionAlgorihtmId algorithm) {
            alg = algorithm;
        }
    }
