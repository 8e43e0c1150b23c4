/*
 * A catalogue of DSKPP MAC algorithms, each pairing an identifier string with a block length and
 * an int type code. parse turns a string into one of the three entries, and getAlgorithm wraps an
 * entry's identifier in a new MacAlgorithm.
 */
package com.lanlenix.core.controller.dskpp.encryption;

    public class MacAlgorithmId {

        public static final int DSKPP_SHA256 = 0;
        public static final int DSKPP_AES = 1;
        public static final int UNKNOWN = 2;

        /**
         * The block lengths, 32 for the SHA-256 entry and 16 for the AES-128 entry, are the output
         * sizes in bytes of those primitives.
         */
        public static final MacAlgorithmId DSKPP_SHA256_INSTANCE = new MacAlgorithmId("urn:ietf:params:xml:ns:keyprov:dskpp:prf-sha256", 32, DSKPP_SHA256);
        public static final MacAlgorithmId DSKPP_AES_INSTANCE = new MacAlgorithmId("urn:ietf:params:xml:ns:keyprov:dskpp:prf-aes-128", 16, DSKPP_AES);
        public static final MacAlgorithmId UNKNOWN_INSTANCE = new MacAlgorithmId("Unknown", 4711, UNKNOWN);

        public static final MacAlgorithmId[] values = new MacAlgorithmId[] {DSKPP_SHA256_INSTANCE, DSKPP_AES_INSTANCE, UNKNOWN_INSTANCE};

        private String identifier;
        private int blockLength;
        private int type;

        private MacAlgorithmId(String identifier, int blockLength, int type) {
            this.identifier = identifier;
            this.blockLength = blockLength;
            this.type = type;
        }

        public String getIdentifier() {
            return identifier;
        }

        public MacAlgorithm getAlgorithm() {
            return new MacAlgorithm(getIdentifier());
        }

        public int getBlockLength() {
            return blockLength;
        }

        /**
         * Matches ignoring case, in the order of values. Unmatched strings return the unknown
         * entry, never null, and a null argument throws NullPointerException.
         */
        public static MacAlgorithmId parse(String macAlgorithm) {
            MacAlgorithmId mac;
            for (int i = 0; i < values.length; i++) {
                mac = values[i];
                if (mac.getIdentifier().toLowerCase().equalsIgnoreCase(macAlgorithm.toLowerCase())) {
                    return mac;
                }
            }
            return UNKNOWN_INSTANCE;
        }

        public int getType() {
            return type;
        }
    }
