/*
 * Null-tolerant checks for empty strings.
 */
package com.zenteno.taldedor.pywhybrid.localsource.utils;

public class StringUtil {

    private StringUtil() {
    }

    /**
     * Null or length zero; a string of spaces is not empty here, unlike isBlank.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Empty, or white space only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
