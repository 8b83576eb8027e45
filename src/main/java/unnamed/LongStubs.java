/*
 * Holds one stub that maps any long to the int zero.
 */
package unnamed;

public final class LongStubs {
    public static int zeroLong(long value) throws Throwable {
        return 0;
    }
}
