/*
 * Holds static helpers for FailableDoubleConsumer. One composes two consumers into a
 * ComposedDoubleConsumer, one feeds a value to two consumers in order, and one ignores its value.
 */
package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableDoubleConsumer;

/**
 * Utility class.
 *
 */
public final class FailableDoubleConsumers {

    public static FailableDoubleConsumer defaultAndThen(final FailableDoubleConsumer self, final FailableDoubleConsumer after) {
        Objects.requireNonNull(after);
        return new ComposedDoubleConsumer(self, after);
    }

    public static void acceptBoth(final FailableDoubleConsumer t, final FailableDoubleConsumer u, final double value) throws Throwable {
        // t runs first; if it throws, u is never called.
        t.accept(value);
        u.accept(value);
    }

    public static void noOp(final double value) throws Throwable {
        // noop
    }

}
