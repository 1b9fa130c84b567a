/*
 * String-joining and hashCode steps shared by the code. concat, concat3 and
 * concatInt join strings; join and surround are concat3 under other callers' names. mix, addHash, d
 * and mixHash are the hashCode step of core.HashSupport under the names the data classes call.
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

    public static String join(String a, String b, String c) {
        return concat3(a, b, c);
    }

    public static String surround(String a, String b, String c) {
        return concat3(a, b, c);
    }

    /** prefix + n + suffix, as in "Tự chuyển tập sau 5s...". */
    public static String concatInt(String prefix, String suffix, int n) {
        return prefix + n + suffix;
    }

    public static int mix(int acc, int mult, String s) {
        return HashSupport.combine(acc, mult, s);
    }

    public static int addHash(int acc, int mult, String s) {
        return HashSupport.combine(acc, mult, s);
    }

    public static int d(int acc, int mult, String s) {
        return HashSupport.combine(acc, mult, s);
    }

    public static int mixHash(int acc, int mult, String s) {
        return HashSupport.combine(acc, mult, s);
    }
}
