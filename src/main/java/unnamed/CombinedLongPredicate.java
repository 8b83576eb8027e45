/*
 * Wraps two FailableLongPredicate instances so they act as one. test passes the value and the
 * stored pair to FailableLongPredicates.testBoth. and, negate and or hand this object to that
 * class's default helpers. Any throwable raised during the test is rethrown unchanged and is not
 * declared.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableLongPredicate;

/**
 * Combines two {@link FailableLongPredicate}s.
 *
 */
public final class CombinedLongPredicate implements FailableLongPredicate {

    public final FailableLongPredicate lhs, rhs;

    /**
     * Constructs a combined predicate.
     *
     * @param lhs the LHS predicate.
     * @param rhs the RHS predicate.
     */
    public CombinedLongPredicate(final FailableLongPredicate lhs, final FailableLongPredicate rhs) {
        this.lhs = lhs;
        this.rhs = rhs;
    }

    @Override
    public FailableLongPredicate and(final FailableLongPredicate other) {
        return FailableLongPredicates.defaultAnd(this, other);
    }

    @Override
    public FailableLongPredicate negate() {
        return FailableLongPredicates.defaultNegate(this);
    }

    @Override
    public FailableLongPredicate or(final FailableLongPredicate other) {
        return FailableLongPredicates.defaultOr(this, other);
    }

    @Override
    public final boolean test(final long value) {
        try {
            return FailableLongPredicates.testBoth(lhs, rhs, value);
        } catch (Throwable thrown) {
            // T is inferred as RuntimeException here, so this compiles without a throws clause.
            // The throw keyword only satisfies the compiler, because sneakyThrow never returns
            // normally.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
