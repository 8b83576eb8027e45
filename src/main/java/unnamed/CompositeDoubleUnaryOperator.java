/*
 * Chains two FailableDoubleUnaryOperator instances into one operator. applyAsDouble hands both
 * operators and the operand to FailableDoubleUnaryOperators.applyComposed. andThen and compose
 * pass this object to that class's default helpers. Checked throwables are rethrown unchanged and
 * are not declared.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableDoubleUnaryOperator;

/**
 * Composes two {@link FailableDoubleUnaryOperator}.
 *
 */
public final class CompositeDoubleUnaryOperator implements FailableDoubleUnaryOperator {

    public final FailableDoubleUnaryOperator operator1;
    public final FailableDoubleUnaryOperator operator2;

    public CompositeDoubleUnaryOperator(final FailableDoubleUnaryOperator operator1, final FailableDoubleUnaryOperator operator2) {
        this.operator1 = operator1;
        this.operator2 = operator2;
    }

    @Override
    public FailableDoubleUnaryOperator andThen(final FailableDoubleUnaryOperator after) {
        return FailableDoubleUnaryOperators.defaultAndThen(this, after);
    }

    @Override
    public final double applyAsDouble(final double operand) {
        try {
            return FailableDoubleUnaryOperators.applyComposed(operator1, operator2, operand);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public FailableDoubleUnaryOperator compose(final FailableDoubleUnaryOperator before) {
        return FailableDoubleUnaryOperators.defaultCompose(this, before);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable object is thrown as it is.
        // The RuntimeException return type exists only so callers can write throw in front of the
        // call.
        throw (T) thrown;
    }

}
