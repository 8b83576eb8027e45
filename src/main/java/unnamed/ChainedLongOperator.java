/*
 * Combines two long operators, fixed at construction, into one: applyAsLong passes both and the
 * operand to LongOperators.applyCompose and returns that result unchanged.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableLongUnaryOperator;

/** FailableLongUnaryOperator that applies a first and second {@link
 org.apache.commons.lang3.function.FailableLongUnaryOperator} through {@link LongOperators}. */
public final class ChainedLongOperator implements FailableLongUnaryOperator<RuntimeException> {
  public final FailableLongUnaryOperator<?> first;
  public final FailableLongUnaryOperator<?> second;

  public ChainedLongOperator(final FailableLongUnaryOperator<?> first,
      final FailableLongUnaryOperator<?> second) {
    this.first = first;
    this.second = second;
  }

  @Override public final long applyAsLong(final long operand) {
    try { return LongOperators.applyCompose(first, second, operand); }
    catch (final Throwable t) { throw sneakyThrow(t); }
  }

  /**
   * The cast to the inferred unchecked T is erased at run time, so a checked throwable leaves as
   * the same object without being declared or wrapped.
   */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
