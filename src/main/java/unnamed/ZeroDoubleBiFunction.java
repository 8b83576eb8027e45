package unnamed;

/**
 * Function that always returns zero.
 */
public final class ZeroDoubleBiFunction {
    /**
     * Returns zero, ignoring both arguments.
     *
     * @return zero.
     */
    public static double zeroDouble(final Object t, final Object u) throws Throwable {
        return 0.0d;
    }
}
