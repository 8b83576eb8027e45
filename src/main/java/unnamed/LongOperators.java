/*
 * Static helpers behind failable long operators: running two in sequence, a constant-zero
 * function, and null-checked factories for chained wrappers.
 */
package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableLongUnaryOperator;

public final class LongOperators {
    public static long applyAndThen(FailableLongUnaryOperator before, FailableLongUnaryOperator after, long value) throws Throwable {
        // before runs first and after takes its result; with before adding 1 and after doubling,
        // value 3 gives 8.
        return after.applyAsLong(before.applyAsLong(value));
    }

    /**
     * Here before also runs first, and self is applied to its result.
     */
    public static long applyCompose(FailableLongUnaryOperator self, FailableLongUnaryOperator before, long value) throws Throwable {
        return self.applyAsLong(before.applyAsLong(value));
    }

    public static long constantZero(long value) throws Throwable {
        return 0;
    }

    public static FailableLongUnaryOperator defaultAndThen(FailableLongUnaryOperator self, FailableLongUnaryOperator after) {
        // A null after throws NullPointerException at once instead of at apply time; self is not
        // checked.
        Objects.requireNonNull(after);
        return new AndThenLongOperator(self, after);
    }

    public static FailableLongUnaryOperator defaultCompose(FailableLongUnaryOperator self, FailableLongUnaryOperator before) {
        Objects.requireNonNull(before);
        return new ChainedLongOperator(self, before);
    }
}
