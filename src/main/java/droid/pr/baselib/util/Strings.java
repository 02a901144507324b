/*
 * Null and empty string helpers, plus an int-to-string array conversion like the one ContactEmails
 * uses for ids.
 */
package droid.pr.baselib.util;

public final class Strings {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    public static String emptyToNull(String s) {
        // Null stays null and "" becomes null; any other string is returned unchanged.
        return s == null ? s : (s.length() == 0 ? null : s);
    }

    public static String[] toStringArray(final int[] intArray) {
        // Returns null, not an empty array, for null or empty input; {7, -2} gives {"7", "-2"}.
        if (intArray == null || intArray.length == 0) {
            return null;
        }
        String[] result = new String[intArray.length];
        for (int i = 0; i < intArray.length; i++) {
            result[i] = Integer.toString(intArray[i]);
        }
        return result;
    }
}
