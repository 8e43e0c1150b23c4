package com.lanlenix.core.controller.dskpp.encryption.commons;

/**
 * String helpers for the DSKPP engine.
 */
public class StringUtils {

    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * The value, 0 to 255, as two upper-case hex digits, e.g. 10 gives "0A".
     */
    public static String formatIntToHex(int value) {
        // The & 0xFF keeps only the low byte, so 266 also gives "0A" and -1 gives "FF".
        String hex = Integer.toHexString(value & 0xFF).toUpperCase();
        return hex.length() < 2 ? "0" + hex : hex;
    }
}
