package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableBiFunction;
import org.apache.commons.lang3.function.FailableFunction;

public final class BiFunctionDefaults {
    public static FailableBiFunction andThen(final FailableBiFunction function, final FailableFunction after) {
        // Only after is checked here. A null function fails later, when the result is applied.
        Objects.requireNonNull(after);
        return new AndThenBiFunction(function, after);
    }

    /**
     * Applies function first, then feeds its result to after. Exceptions from either propagate.
     */
    public static Object applyAndThen(final FailableBiFunction function, final FailableFunction after,
                                      final Object t, final Object u) throws Throwable {
        return after.apply(function.apply(t, u));
    }

    /**
     * Returns null.
     *
     * @param a The first parameter (ignored).
     * @param b The second parameter (ignored).
     * @return The {@code null} value.
     */
    public static Object ensure(final Object a, final Object b) throws Throwable {
        return null;
    }

}
