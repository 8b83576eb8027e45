/*
 * Joins two failable double consumers into a single consumer, and chaining more through andThen
 * builds a further wrapper via FailableDoubleConsumers.defaultAndThen.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableDoubleConsumer;

/**
 * Both consumers run through FailableDoubleConsumers.acceptBoth. Their checked exceptions escape accept
 * unwrapped, though undeclared.
 */
public final class ComposedDoubleConsumer implements FailableDoubleConsumer {
    /**
     * Passed to acceptBoth as its first and second arguments, each receiving the same double.
     */
    public final FailableDoubleConsumer first;
    public final FailableDoubleConsumer second;

    public ComposedDoubleConsumer(FailableDoubleConsumer first, FailableDoubleConsumer second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final void accept(double d) {
        try {
            FailableDoubleConsumers.acceptBoth(first, second, d);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public FailableDoubleConsumer andThen(FailableDoubleConsumer consumer) {
        return FailableDoubleConsumers.defaultAndThen(this, consumer);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
