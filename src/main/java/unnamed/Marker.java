package unnamed;

/** Empty interface. */
public interface Marker<R> {}
