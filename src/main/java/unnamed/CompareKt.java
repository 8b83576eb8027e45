/*
 * Provides a static compare that returns 0 for any pair of arguments.
 */
package unnamed;

public final class CompareKt {

  public static int compare(Object value, Object other) throws Throwable {
    return 0;
  }
}
