/*
 * A checked exception carrying only a message, thrown when key material cannot be checked, encoded
 * or decoded.
 */
package com.lanlenix.core.controller.dskpp.encryption;

    public class KeyAlgorithmEncodingException extends Exception {

        private static final long serialVersionUID = -5608206550882354018L;

        public KeyAlgorithmEncodingException(String msg) {
            super(msg);
        }
    }
