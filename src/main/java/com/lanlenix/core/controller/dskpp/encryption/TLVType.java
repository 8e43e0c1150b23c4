/*
 * Three fixed tags, for username, password and checksum, each with a one-character id string that
 * TLV.encode writes as the tag and an int type code.
 */
package com.lanlenix.core.controller.dskpp.encryption;

    /**
     * A type-length-value type.
     */
    public class TLVType {

        public static final int USERNAME = 0;
        public static final int PASSWORD = 1;
        public static final int CHECKSUM = 2;

        public static final TLVType USERNAME_INSTANCE = new TLVType("1", USERNAME);
        public static final TLVType PASSWORD_INSTANCE = new TLVType("2", PASSWORD);
        public static final TLVType CHECKSUM_INSTANCE = new TLVType("3", CHECKSUM);

        private String id;
        private int type;

        /**
         * Private, so these three constants are the only instances.
         */
        private TLVType(String id, int type) {
            this.id = id;
            this.type = type;
        }

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }
    }
