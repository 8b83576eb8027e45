/*
 * Discards its double argument and returns 0 for every input, never throwing.
 */
package unnamed;

/** Always returns 0. */
public final class ZeroConverter {
  public static int convert(final double unused) throws Throwable { return 0; }
}
