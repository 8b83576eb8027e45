package unnamed;

/** {@link TypeProvider} for a known Java class. */
public final class ClassTypeProvider implements TypeProvider {
    public final Class jClass;

    public ClassTypeProvider(Class jClass) {
        this.jClass = jClass;
    }
}
