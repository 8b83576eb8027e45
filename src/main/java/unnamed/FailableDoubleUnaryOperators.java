package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableDoubleUnaryOperator;

/**
 * The default methods of {@link FailableDoubleUnaryOperator} (andThen, compose), both built on
 * {@link CompositeDoubleUnaryOperator}.
 */
public final class FailableDoubleUnaryOperators {

    // self runs first, then after: after composed with self.
    public static FailableDoubleUnaryOperator defaultAndThen(final FailableDoubleUnaryOperator self, final FailableDoubleUnaryOperator after) {
        Objects.requireNonNull(after);
        return new CompositeDoubleUnaryOperator(after, self);
    }

    // before runs first, then self.
    public static FailableDoubleUnaryOperator defaultCompose(final FailableDoubleUnaryOperator self, final FailableDoubleUnaryOperator before) {
        Objects.requireNonNull(before);
        return new CompositeDoubleUnaryOperator(self, before);
    }

    /** operator1 applied to the result of operator2. */
    public static double applyComposed(final FailableDoubleUnaryOperator operator1, final FailableDoubleUnaryOperator operator2, final double operand) throws Throwable {
        return operator1.applyAsDouble(operator2.applyAsDouble(operand));
    }
}
