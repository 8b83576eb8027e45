/*
 * Helpers for commons-lang FailableConsumers: andThen builds a consumer that runs two consumers in
 * order, acceptBoth runs two consumers on one value immediately, and discard accepts a value and
 * ignores it.
 */
package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableConsumer;

public final class FailableConsumerKt {
 
  public static <T> FailableConsumer<T, Throwable> andThen(
      FailableConsumer<T, Throwable> _this, FailableConsumer<T, Throwable> after) {
    // Only after is checked, and it is checked when the consumers are combined, so a null after
    // fails here rather than when the combined consumer runs.
    Objects.requireNonNull(after);
    return (T t) -> { _this.accept(t); after.accept(t); };
  }

  public static <T> void acceptBoth(
      FailableConsumer<T, Throwable> first,
      FailableConsumer<T, Throwable> second,
      T t)
      throws Throwable {
    first.accept(t);
    second.accept(t);
  }
  
  public static <T> void discard(T t) throws Throwable {
  }
}
