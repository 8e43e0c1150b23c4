package com.lanlenix.core.controller.dskpp.encryption.commons;

import java.util.Arrays;
import java.util.Vector;

/**
 * Array and Vector helpers for the DSKPP engine and the XML beans.
 */
public class ArrayUtils {

    /**
     * The Vector's elements in an array of the runtime type of a, so callers may cast the result.
     */
    public static Object[] toArray(Vector vector, Object[] a) {
        // Vector.toArray fills a when it is large enough and otherwise allocates a new array of
        // the same runtime type. Either way the result can be cast to a's type.
        return vector.toArray(a);
    }

    /**
     * Appends the elements of src to target.
     */
    public static void addAll(Vector target, Vector src) {
        target.addAll(src);
    }

    /**
     * Appends the elements of src to target.
     */
    public static void addAll(Vector target, Object[] src) {
        // src must not be null. Elements are appended in array order.
        for (int i = 0; i < src.length; i++) {
            target.addElement(src[i]);
        }
    }

    /**
     * A new array holding first, then second.
     */
    public static byte[] addAll(byte[] first, byte[] second) {
        // Neither argument may be null. For example, {1, 2} and {3} give {1, 2, 3}.
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * The bytes from startIndexInclusive up to endIndexExclusive, both clamped to the array; null
     * for null.
     */
    public static byte[] subarray(byte[] array, int startIndexInclusive, int endIndexExclusive) {
        if (array == null) {
            return null;
        }
        // For a 5-byte array, (-2, 9) gives all 5 bytes.
        int start = Math.max(startIndexInclusive, 0);
        int end = Math.min(endIndexExclusive, array.length);
        // Raising end to at least start makes an inverted range such as (3, 1) give an empty array
        // instead of throwing.
        return Arrays.copyOfRange(array, start, Math.max(start, end));
    }

    /**
     * True when both are null, false when only one is. Otherwise it compares length and every
     * byte.
     */
    public static boolean equals(byte[] first, byte[] second) {
        return Arrays.equals(first, second);
    }

    /**
     * A copy; null for null.
     */
    public static byte[] clone(byte[] array) {
        // For a byte[] the clone copies every element, so later changes to either array do not
        // reach the other.
        return array == null ? null : array.clone();
    }
}
