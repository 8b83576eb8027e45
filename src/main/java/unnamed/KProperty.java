package unnamed;

/** A property: a callable that reads a value. */
public interface KProperty<R> extends Marker<R> {}
