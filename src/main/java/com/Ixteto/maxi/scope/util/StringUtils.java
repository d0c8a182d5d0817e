package com.Ixteto.maxi.scope.util;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * True when the text is one or more decimal digits.
     */
    public static boolean isNumeric(String str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit accepts any Unicode digit, not only 0-9.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares two version texts such as "V1.02" and "V1.10" (or dates such as "20240101") part
     * by part as numbers; letters are ignored. Returns 1 when first is newer, -1 when older, 0
     * when equal or when either is empty.
     */
    public static int verionCompare(String first, String second) {
        // An empty text on either side counts as equal, not as older.
        if (isEmpty(first) || isEmpty(second)) {
            return 0;
        }
        // Only digits and dots stay: "V1.02" gives parts 1 and 2, "V1.10" gives 1 and 10, so the
        // second is newer.
        String[] a = first.replaceAll("[^0-9.]", "").split("\\.");
        String[] b = second.replaceAll("[^0-9.]", "").split("\\.");
        // Missing parts of the shorter text count as 0, so "1.2" equals "1.2.0".
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            // Empty parts, as in "1..2", count as 0; a part too long for a long throws
            // NumberFormatException.
            long x = i < a.length && a[i].length() > 0 ? Long.parseLong(a[i]) : 0;
            long y = i < b.length && b[i].length() > 0 ? Long.parseLong(b[i]) : 0;
            if (x != y) {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }
}
