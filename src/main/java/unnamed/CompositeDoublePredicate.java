package unnamed;

import org.apache.commons.lang3.function.FailableDoublePredicate;

/**
 * A predicate which orchestrates other predicates.
 */
public final class CompositeDoublePredicate implements FailableDoublePredicate {

    public final FailableDoublePredicate f1;
    public final FailableDoublePredicate f2;

    /**
     * Constructs a new instance.
     *
     * @param f1 A predicate.
     * @param f2 A predicate.
     */
    public CompositeDoublePredicate(final FailableDoublePredicate f1, final FailableDoublePredicate f2) {
        this.f1 = f1;
        this.f2 = f2;
    }

    @Override
    public final boolean test(final double value) {
        try {
            return FailablePredicates.evaluate(f1, f2, value);
        } catch (Throwable thrown) {
            // rethrow never returns. Its return type only lets this line be written as a throw.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
