/*
 * Combines an outer and an inner failable int operator into one that hands both, with the input,
 * to IntOperators.applyCompose; andThen and compose wrap it further through IntOperators.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

public final class ComposeIntOperator implements FailableIntUnaryOperator {
    public final FailableIntUnaryOperator outer;
    public final FailableIntUnaryOperator inner;

    public ComposeIntOperator(FailableIntUnaryOperator outer, FailableIntUnaryOperator inner) {
        this.outer = outer;
        this.inner = inner;
    }

    @Override
    public FailableIntUnaryOperator andThen(FailableIntUnaryOperator operator) {
        return IntOperators.defaultAndThen(this, operator);
    }

    @Override
    public final int applyAsInt(int i) {
        try {
            // Any throwable from either operator is caught and rethrown unchanged, so checked
            // exceptions escape applyAsInt undeclared rather than wrapped.
            return IntOperators.applyCompose(outer, inner, i);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public FailableIntUnaryOperator compose(FailableIntUnaryOperator operator) {
        return IntOperators.defaultCompose(this, operator);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
