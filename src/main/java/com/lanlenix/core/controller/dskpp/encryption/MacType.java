/*
 * Two fixed labels holding the strings for MAC 1 and MAC 2 computation; the private constructor
 * keeps these the only instances.
 */
package com.lanlenix.core.controller.dskpp.encryption;

    class MacType {

        protected static final MacType MAC_1 = new MacType("MAC 1 computation");
        protected static final MacType MAC_2 = new MacType("MAC 2 computation");

        private String seed;

        private MacType(String seed) {
            this.seed = seed;
        }

        public String getSeed() {
            return seed;
        }
    }
