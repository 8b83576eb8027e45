package unnamed;

/** The body of {@link UncheckedFunction}: the identity function. */
public final class FunctionDefaults {

    /** Returns operand unchanged. */
    public static Object apply(final Object operand) throws Throwable {
        return operand;
    }
}
