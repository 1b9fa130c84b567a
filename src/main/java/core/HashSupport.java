/*
 * One step of a data class's hashCode: (acc + hash of s) * mult, with 0 for a null string.
 */
package core;

public final class HashSupport {
    private HashSupport() {
    }

    public static int combine(int acc, int mult, String s) {
        return (acc + (s == null ? 0 : s.hashCode())) * mult;
    }
}
