package unnamed;

/** Stands for a type, as {@link FunctionTypeResolver#createProvider} hands it out. */
public interface TypeProvider {
}
