/*
 * String-joining and hashCode steps shared by the code. concat, concat3 and concatInt join
 * strings; mix is the hashCode step of core.HashSupport under the name the data classes call.
 */
package app.bradelio;

import core.HashSupport;

public final class Formatter {
    private Formatter() {
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String concat3(String a, String b, String c) {
        return a + b + c;
    }

    /** prefix + n + suffix, as in "Tự chuyển tập sau 5s...". */
    public static String concatInt(String prefix, String suffix, int n) {
        return prefix + n + suffix;
    }

    public static int mix(int acc, int mult, String s) {
        return HashSupport.combine(acc, mult, s);
    }
}
