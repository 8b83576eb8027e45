/*
 * Provides a static function that ignores its argument and returns 0.
 */
package unnamed;

/**
 * Utility class.
 *
 */
public final class ZeroResults {

    public static int zero(final Object value) throws Throwable {
        return 0;
    }

}
