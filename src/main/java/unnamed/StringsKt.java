/*
 * Prefix and region matching for strings with an optional ignoreCase flag, after argument checks
 * through Intrinsics.
 */
package unnamed;

public class StringsKt extends StringBase {
    public static final boolean regionMatches(String receiver, int thisOffset, String other, int otherOffset, int length, boolean ignoreCase) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(other, "other");
        // The ignoreCase overload is used only when ignoreCase is true.
        return !ignoreCase ? receiver.regionMatches(thisOffset, other, otherOffset, length) : receiver.regionMatches(ignoreCase, thisOffset, other, otherOffset, length);
    }

    public static final boolean startsWith(String receiver, String prefix, boolean ignoreCase) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        Intrinsics.checkParameterIsNotNull(prefix, "prefix");
        // The case-insensitive path compares prefix.length() characters from offset 0:
        // startsWith("Hello", "he", true) matches, and a prefix longer than receiver gives false.
        return !ignoreCase ? receiver.startsWith(prefix) : regionMatches(receiver, 0, prefix, 0, prefix.length(), ignoreCase);
    }

    // Default-argument variant: bit 2 of the mask means ignoreCase was not given
    public static boolean startsWithDefault(String receiver, String prefix, boolean ignoreCase, int mask, Object unused) {
        // A mask of 2 forces ignoreCase to false whatever was passed; other mask bits are ignored.
        if ((mask & 2) != 0) {
            ignoreCase = false;
        }
        return startsWith(receiver, prefix, ignoreCase);
    }
}
