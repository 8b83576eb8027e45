package unnamed;

/** Base of {@link DefaultSubclass}; it declares no members beyond Object's. */
public class DefaultBase {
}
