/*
 * Checks Kotlin-style helpers called from Java. These cover string prefix and region matching, a
 * size with a default, a compare helper, the Unit instance, and the toString, equals and hashCode
 * of the lambda and property-reference bases. Two small subclasses supply the abstract parts those
 * bases need.
 */
package unnamed;

import org.junit.Test;

import java.util.Arrays;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The Kotlin-style helpers: strings, iterables, Unit, lambdas and property references. */
public class KotlinHelpersTest {

    static final class Lambda extends LambdaBase implements Comparator<String> {
        Lambda() {
            super(2);
        }

        @Override
        public int compare(String a, String b) {
            // Never called; the test only uses this class's toString.
            return 0;
        }
    }

    static final class Property extends PropertyReferenceBase {
        final String name;

        Property(String name) {
            this.name = name;
        }

        @Override
        public Object getOwner() {
            return KotlinHelpersTest.class;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getSignature() {
            // The signature depends on the name alone, so two instances with one name agree on
            // owner, name and signature.
            return "get" + name + "()I";
        }
    }

    @Test
    public void helpersComputeAsNamed() throws Throwable {
        assertTrue(StringsKt.startsWith("Hello", "he", true));
        assertFalse(StringsKt.startsWith("Hello", "he", false));
        // A prefix longer than the receiver never matches.
        assertFalse(StringsKt.startsWith("He", "hello", true));
        assertFalse(StringsKt.startsWithDefault("Hello", "he", true, 2, null)); // ignoreCase not given
        // From index 1 the receiver reads "HEL", which matches "hel" when case is ignored.
        assertTrue(StringsKt.regionMatches("xHELLO", 1, "hel", 0, 3, true));
        try {
            StringsKt.startsWith(null, "a", false);
            fail();
        } catch (IllegalArgumentException expected) {
            // A null receiver fails the parameter check, and the message names that parameter.
            assertTrue(expected.getMessage().endsWith("$receiver"));
        }

        assertEquals(3, IterableKt.sizeOrDefault(Arrays.asList(1, 2, 3), 10));
        // A lambda Iterable is not a Collection, so no size is known and the default comes back.
        assertEquals(10, IterableKt.sizeOrDefault(() -> Arrays.asList(1, 2, 3).iterator(), 10));

        assertEquals(0, CompareKt.compare("a", 1));
        assertEquals("truenet.kotlin.Unit", KotlinUnit.INSTANCE.toString());
        // toString names the implemented generic interface together with its type argument.
        assertEquals("java.util.Comparator<java.lang.String>", new Lambda().toString());

        assertEquals(new Property("size"), new Property("size"));
        assertEquals(new Property("size").hashCode(), new Property("size").hashCode());
        assertNotEquals(new Property("size"), new Property("length"));
        assertEquals("property size (Kotlin reflection is not available)", new Property("size").toString());
    }
}
