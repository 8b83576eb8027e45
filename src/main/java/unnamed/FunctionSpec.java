package unnamed;

/** The description of a callable, as {@link FunctionTypeResolver#asFunctionSpec} hands it out. */
public interface FunctionSpec<R> extends Marker<R> {}
