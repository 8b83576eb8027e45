/*
 * One shared instance forwards each operand to FunctionDefaults.apply and returns its result;
 * anything thrown there leaves unchanged through sneakyThrow, whose erased generic cast lets
 * checked throwables pass a signature that declares only RuntimeException.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableFunction;

/** Function that delegates to {@link FunctionDefaults#apply(Object)} and rethrows any throwable unchecked. */
public final class UncheckedFunction implements FailableFunction<Object, Object, RuntimeException> {
  public static final UncheckedFunction INSTANCE = new UncheckedFunction();

  private UncheckedFunction() {}

  @Override
  public final Object apply(final Object operand) {
    try { return FunctionDefaults.apply(operand); }
    catch (final Throwable t) { throw sneakyThrow(t); }
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
    throw (T) thrown;
  }
}
