/*
 * Declares a subclass of DefaultBase that adds no members of its own.
 */
package unnamed;

public class DefaultSubclass extends DefaultBase {
}
