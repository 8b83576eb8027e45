package unnamed;

/** A function value (a lambda or a function reference), rendered by {@link FunctionTypeResolver}. */
public interface FunctionObject {}
