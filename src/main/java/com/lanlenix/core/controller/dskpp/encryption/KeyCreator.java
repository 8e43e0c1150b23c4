/*
 * Turns encoded key bytes into a Key; each implementation here depends on init having supplied the
 * algorithm before create.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

    public interface KeyCreator {

        public void init(EncryptionAlgorihtmId algorithm);

        public Key create(byte[] encoded) throws InvalidKeySpecException, NoSuchAlgorithmException;
    }
