/*
 * Identifier wrapper for a MAC algorithm; MacAlgorithmId.getAlgorithm builds one from an entry's
 * identifier.
 */
package com.lanlenix.core.controller.dskpp.encryption;

import com.lanlenix.core.controller.dskpp.identifier.Identifier;

    public class MacAlgorithm extends Identifier {

        public MacAlgorithm(String id) {
            super(id);
        }

        public MacAlgorithm(String identifier, boolean anonymous) {
            super(identifier, anonymous);
        }
    }
