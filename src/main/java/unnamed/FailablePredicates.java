package unnamed;

import org.apache.commons.lang3.function.FailableDoublePredicate;

/** The test of {@link CompositeDoublePredicate}. */
public final class FailablePredicates {

    /** True when both f1 and f2 hold for value; f2 is not tested when f1 fails. */
    public static boolean evaluate(final FailableDoublePredicate f1, final FailableDoublePredicate f2, final double value) throws Throwable {
        return f1.test(value) && f2.test(value);
    }
}
