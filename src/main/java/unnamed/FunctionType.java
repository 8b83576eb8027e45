package unnamed;

/** A reference to a function: a callable that is also a function value. */
public interface FunctionType<R> extends Marker<R>, FunctionObject {}
