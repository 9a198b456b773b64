package org.renvaren.app.lib.common.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }

    // Repeats s until it is at least length chars long (an empty s stays empty).
    public static String expandToLength(String s, int length) {
        // e.g. "ab" with length 5 repeats 5/2+1 = 3 times, giving "ababab". The result may exceed
        // length.
        return s.repeat(length / Math.max(s.length(), 1) + 1);
    }
}
