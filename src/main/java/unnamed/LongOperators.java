package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableLongUnaryOperator;

public final class LongOperators {
    /**
     * Runs before, then after. With before x+1 and after x*2, an input of 3 gives 8.
     */
    public static long applyAndThen(FailableLongUnaryOperator before, FailableLongUnaryOperator after, long mValue) throws Throwable {
        return after.applyAsLong(before.applyAsLong(mValue));
    }

    /**
     * Here before also runs first, and thisu is applied to its result.
     */
    public static long applyCompose(FailableLongUnaryOperator thisu, FailableLongUnaryOperator before, long mValue) throws Throwable {
        return thisu.applyAsLong(before.applyAsLong(mValue));
    }

    public static long constantZero(long j) throws Throwable {
        return 0;
    }

    /**
     * A null operator fails here with NullPointerException, not later when applied.
     */
    public static FailableLongUnaryOperator $default$andThen(FailableLongUnaryOperator thisu, FailableLongUnaryOperator failableLongUnaryOperator) {
        Objects.requireNonNull(failableLongUnaryOperator);
        return new AndThenLongOperator(thisu, failableLongUnaryOperator);
    }

    public static FailableLongUnaryOperator $default$compose(FailableLongUnaryOperator thisu, FailableLongUnaryOperator failableLongUnaryOperator) {
        Objects.requireNonNull(failableLongUnaryOperator);
        return new ChainedLongOperator(thisu, failableLongUnaryOperator);
    }
}
