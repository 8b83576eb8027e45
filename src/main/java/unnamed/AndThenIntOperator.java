/*
 * Combines two failable int operators into one that hands both, with the input, to
 * IntOperators.applyAndThen; andThen and compose wrap it further through IntOperators.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableIntUnaryOperator;

public final class AndThenIntOperator implements FailableIntUnaryOperator {
    public final FailableIntUnaryOperator first;
    public final FailableIntUnaryOperator second;

    public AndThenIntOperator(FailableIntUnaryOperator first, FailableIntUnaryOperator second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public FailableIntUnaryOperator andThen(FailableIntUnaryOperator operator) {
        return IntOperators.defaultAndThen(this, operator);
    }

    @Override
    public final int applyAsInt(int i) {
        try {
            // Any throwable from either operator is caught here and rethrown as is, so checked
            // exceptions leave applyAsInt without being wrapped or declared.
            return IntOperators.applyAndThen(first, second, i);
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
