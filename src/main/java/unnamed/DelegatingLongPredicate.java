/*
 * Adapts LongPredicateDefaults.evaluate to the commons-lang FailableLongPredicate interface as one
 * shared INSTANCE; the private constructor prevents any other instance from being created.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableLongPredicate;

public final class DelegatingLongPredicate implements FailableLongPredicate<Throwable> {
  public static final DelegatingLongPredicate INSTANCE = new DelegatingLongPredicate();

  private DelegatingLongPredicate() {}
  
  @Override
  public final boolean test(final long value) throws Throwable {
    return LongPredicateDefaults.evaluate(value);
  }
}
