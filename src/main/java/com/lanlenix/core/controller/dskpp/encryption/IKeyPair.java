/*
 * Exposes the public and private halves of a key pair as java.security.Key values.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import java.security.Key;

    public interface IKeyPair {

        public Key getPublic();

        public Key getPrivate();
    }
