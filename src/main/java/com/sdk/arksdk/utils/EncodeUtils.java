package com.sdk.arksdk.utils;

/**
 * Lenient text helpers for stored and server values.
 */
public class EncodeUtils {

    /**
     * null and the text "null" become "".
     */
    public static String format(String value) {
        // Only the exact lower-case text "null" is cleared; "NULL" is kept.
        return value == null || "null".equals(value) ? "" : value;
    }

    /**
     * The number in the text, 0 when there is none.
     */
    public static int parseInt(String value) {
        try {
            // Surrounding spaces are trimmed. null, decimals such as "1.5" and values outside the
            // int range give 0.
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
