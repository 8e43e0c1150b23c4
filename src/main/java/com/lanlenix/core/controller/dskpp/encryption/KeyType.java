/*
 * An identifier whose string is a KeyAlgorithm identifier. getKeyAlgorithm maps it back through
 * KeyAlgorithm.parse, so unmatched strings yield the unknown algorithm instead of null.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.identifier.Identifier;

    public class KeyType extends Identifier {

        public KeyType(String id) {
            super(id);
        }

        public KeyType(String identifier, boolean anonymous) {
            super(identifier, anonymous);
        }

        public KeyType(KeyAlgorithm alg, boolean anonymous) {
            super(alg.getIdentifier(), anonymous);
        }

        public KeyAlgorithm getKeyAlgorithm() {
            return KeyAlgorithm.parse(getIdentifier());
        }
    }
