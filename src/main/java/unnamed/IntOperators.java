package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

/**
 * The default methods of {@link FailableIntUnaryOperator} (andThen, compose) and the bodies of the
 * operators they return.
 */
public final class IntOperators {
    /**
     * Runs first, then second on its result. With first x+1 and second x*2, 3 gives 8.
     */
    public static int applyAndThen(FailableIntUnaryOperator first, FailableIntUnaryOperator second, int value) throws Throwable {
        return second.applyAsInt(first.applyAsInt(value));
    }

    /**
     * Runs inner, then outer on its result. With outer x+1 and inner x*2, 3 gives 7.
     */
    public static int applyCompose(FailableIntUnaryOperator outer, FailableIntUnaryOperator inner, int value) throws Throwable {
        return outer.applyAsInt(inner.applyAsInt(value));
    }

    // A null operator fails here with NullPointerException, not later when applied.
    public static FailableIntUnaryOperator defaultAndThen(FailableIntUnaryOperator self, FailableIntUnaryOperator after) {
        Objects.requireNonNull(after);
        return new AndThenIntOperator(self, after);
    }

    public static FailableIntUnaryOperator defaultCompose(FailableIntUnaryOperator self, FailableIntUnaryOperator before) {
        Objects.requireNonNull(before);
        return new ComposeIntOperator(self, before);
    }
}
