package unnamed;

/** Reflection without a reflection library: renders lambdas through a {@link FunctionTypeResolver}. */
public final class Reflection {
    private static final FunctionTypeResolver RESOLVER = new FunctionTypeResolver();

    /** The text of a lambda: the function interface it implements, e.g. "Function1<...>". */
    public static String renderLambda(LambdaBase lambda) {
        return RESOLVER.getInterfaceName(lambda);
    }
}
