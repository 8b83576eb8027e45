package unnamed;

/** Gives the Java class behind a type. */
public interface TypeProvider {
    Class getJClass();
}
