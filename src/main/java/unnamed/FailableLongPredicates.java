package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableLongPredicate;

/**
 * The default methods of {@link FailableLongPredicate} (and, or, negate) and the tests of the
 * predicates they return.
 */
public final class FailableLongPredicates {

    // A null other fails here, at composition time.
    public static FailableLongPredicate defaultAnd(final FailableLongPredicate self, final FailableLongPredicate other) {
        Objects.requireNonNull(other);
        return new CombinedLongPredicate(self, other);
    }

    public static FailableLongPredicate defaultOr(final FailableLongPredicate self, final FailableLongPredicate other) {
        Objects.requireNonNull(other);
        return (long value) -> self.test(value) || other.test(value);
    }

    public static FailableLongPredicate defaultNegate(final FailableLongPredicate self) {
        return (long value) -> !self.test(value);
    }

    /** True when both hold; rhs is not tested when lhs fails. */
    public static boolean testBoth(final FailableLongPredicate lhs, final FailableLongPredicate rhs, final long value) throws Throwable {
        return lhs.test(value) && rhs.test(value);
    }

    /** The result of predicate for value, as is. */
    public static boolean evaluate(final FailableLongPredicate predicate, final long value) throws Throwable {
        return predicate.test(value);
    }
}
