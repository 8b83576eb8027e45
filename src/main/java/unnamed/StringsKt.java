package unnamed;

public class StringsKt extends StringBase {
    public static final boolean regionMatches(String str, int i, String str2, int i2, int i3, boolean z) {
        Intrinsics.checkParameterIsNotNull(str, "$receiver");
        Intrinsics.checkParameterIsNotNull(str2, "other");
        // The ignoreCase overload is used only when z is true.
        return !z ? str.regionMatches(i, str2, i2, i3) : str.regionMatches(z, i, str2, i2, i3);
    }

    public static final boolean startsWith(String startsWith, String prefix, boolean z) {
        Intrinsics.checkParameterIsNotNull(startsWith, "$receiver");
        Intrinsics.checkParameterIsNotNull(prefix, "prefix");
        // A prefix longer than the string yields false, because regionMatches fails past the end.
        return !z ? startsWith.startsWith(prefix) : regionMatches(startsWith, 0, prefix, 0, prefix.length(), z);
    }

    // Default-argument variant: bit 2 of the mask means ignoreCase was not given
    public static boolean startsWith$default(String str, String str2, boolean z, int i, Object obj) {
        if ((i & 2) != 0) {
            z = false;
        }
        return startsWith(str, str2, z);
    }
}
