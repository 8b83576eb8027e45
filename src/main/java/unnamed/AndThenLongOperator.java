package unnamed;

import org.apache.commons.lang3.function.FailableLongUnaryOperator;

/** FailableLongUnaryOperator that applies first, then second, through {@link LongOperators#applyAndThen}. */
public final class AndThenLongOperator implements FailableLongUnaryOperator<RuntimeException> {
    public final FailableLongUnaryOperator<?> first;
    public final FailableLongUnaryOperator<?> second;

    public AndThenLongOperator(final FailableLongUnaryOperator<?> first, final FailableLongUnaryOperator<?> second) {
        this.first = first;
        this.second = second;
    }

    // Any throwable from either operator, checked or not, is rethrown unchanged.
    @Override
    public final long applyAsLong(final long operand) {
        try {
            return LongOperators.applyAndThen(first, second, operand);
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
