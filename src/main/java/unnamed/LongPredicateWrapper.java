package unnamed;

import org.apache.commons.lang3.function.FailableLongPredicate;

/**
 * Predicate that evaluates a wrapped {@link FailableLongPredicate}.
 */
public final class LongPredicateWrapper implements FailableLongPredicate {

    public final FailableLongPredicate predicate;

    /**
     * Constructs a new instance with the given predicate.
     * @param predicate The predicate.
     */
    public LongPredicateWrapper(final FailableLongPredicate predicate) {
        this.predicate = predicate;
    }

    @Override
    public final boolean test(final long t) {
        try {
            // Any throwable from the wrapped predicate leaves here as it was thrown, not wrapped.
            return FailableLongPredicates.evaluate(predicate, t);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
