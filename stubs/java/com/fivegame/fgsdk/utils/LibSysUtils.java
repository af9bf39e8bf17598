/*
 * Stand-in for the platform library (com.fivegame.*), which can't be had.
 */
package com.fivegame.fgsdk.utils;

public class LibSysUtils {

    public static String FormatString(String format, String... args) {
        return String.format(format, (Object[]) args);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
