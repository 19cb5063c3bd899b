/*
 * Repeats a string with the separator placed only between copies; an n of 0 or less gives an empty
 * string.
 */
package com.telvirel.aizzbcommon.util.common;

public class AizzbStringUtils {

    /**
     * The string repeated n times, joined by separator: ("aizzb", 2, ",") gives "aizzb,aizzb".
     */
    public static String getConcatenateString(String str, int n, String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(str);
        }
        return sb.toString();
    }
}
