package unnamed;

import org.apache.commons.lang3.function.FailableBiFunction;
import org.apache.commons.lang3.function.FailableFunction;

/** Applies function, then after on its result, through {@link BiFunctionDefaults#applyAndThen}. */
public final class AndThenBiFunction implements FailableBiFunction<Object, Object, Object, RuntimeException> {
    public final FailableBiFunction function;
    public final FailableFunction after;

    public AndThenBiFunction(final FailableBiFunction function, final FailableFunction after) {
        this.function = function;
        this.after = after;
    }

    // Any throwable from either function, checked or not, is rethrown unchanged.
    @Override
    public final Object apply(final Object t, final Object u) {
        try {
            return BiFunctionDefaults.applyAndThen(function, after, t, u);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
