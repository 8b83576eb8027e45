package unnamed;

/** Checks the Kotlin-style helpers run on their parameters. */
public final class Intrinsics {

    /** Throws when a parameter declared non-null is null. */
    public static void checkParameterIsNotNull(Object value, String paramName) {
        if (value == null) {
            throw new IllegalArgumentException("Parameter specified as non-null is null: parameter " + paramName);
        }
    }

    /** Null-safe equals: two nulls are equal. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
