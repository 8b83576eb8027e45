/*
 * Singleton value object whose only behavior is a fixed string form.
 */
package unnamed;

public final class KotlinUnit {

    public static final KotlinUnit INSTANCE = new KotlinUnit();

    @Override
    public String toString() {
        return "truenet.kotlin.Unit";
    }
}
