/*
 * Maps a PRF URI to its JCE algorithm name and an int type code, with one supported entry and one
 * unknown entry.
 */
package com.lanlenix.core.controller.dskpp.encryption;

    public class Prf {

        public static final int SHA1_HMAC = 0;
        public static final int UNKNOWN = 1;

        public static final Prf SHA1_HMAC_INSTANCE = new Prf("http://www.w3.org/2000/09/xmldsig#hmac-sha1", "HmacSHA1", SHA1_HMAC);
        public static final Prf UNKNOWN_INSTANCE = new Prf("unknown", "Unknown", UNKNOWN);
        public static final Prf[] values = new Prf[] {SHA1_HMAC_INSTANCE, UNKNOWN_INSTANCE};

        private String uri;
        private String jce;
        private int type;

        public String getUri() {
            return uri;
        }

        private Prf(String uri, String jceAlg, int type) {
            this.uri = uri;
            this.jce = jceAlg;
            this.type = type;
        }

        public String getJce() {
            return jce;
        }

        /**
         * Matching ignores case. An unmatched identifier falls back to the HMAC-SHA1 entry, not
         * the unknown one, which is returned only for "unknown" in any case. A null identifier
         * throws NullPointerException.
         */
        public static Prf parse(String identifier) {
            Prf prf;
            for (int i = 0; i < values.length; i++) {
                prf = values[i];
                if (prf.getUri().toLowerCase().equals(identifier.toLowerCase())) {
                    return prf;
                }
            }
            return SHA1_HMAC_INSTANCE;
        }

        public int getType() {
            return type;
        }
    }
