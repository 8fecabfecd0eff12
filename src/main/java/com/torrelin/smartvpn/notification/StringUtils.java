/*
 * Null-safe emptiness checks for strings; isNotEmpty is the exact negation of isNullOrEmpty.
 */
package com.torrelin.smartvpn.notification;

public class StringUtils {
    public static boolean isNullOrEmpty(String inputValue) {
        return inputValue == null || inputValue.isEmpty();
    }

    public static boolean isNotEmpty(String inputValue) {
        return !isNullOrEmpty(inputValue);
    }
}
