package unnamed;

/** The test of {@link DelegatingLongPredicate}: the always-true long predicate. */
public final class LongPredicateDefaults {

    /** Ignores value and always holds. */
    public static boolean evaluate(final long value) throws Throwable {
        return true;
    }
}
