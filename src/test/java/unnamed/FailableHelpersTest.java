/*
 * Exercises composition helpers built on the commons-lang3 failable interfaces, using small
 * lambdas and checking each result against a hand trace. Operators, predicates, consumers and
 * bi-functions are each built from two parts, and the traces show which part runs first. The
 * consumer part also checks that a checked exception passes through unwrapped and stops the chain.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableDoubleConsumer;
import org.apache.commons.lang3.function.FailableDoublePredicate;
import org.apache.commons.lang3.function.FailableDoubleUnaryOperator;
import org.apache.commons.lang3.function.FailableIntUnaryOperator;
import org.apache.commons.lang3.function.FailableLongPredicate;
import org.apache.commons.lang3.function.FailableLongUnaryOperator;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The commons-lang3 failable operators, predicates and consumers compose as their names say. */
public class FailableHelpersTest {

    @Test
    public void composesAsNamed() throws Throwable {
        // andThen: first, then second; compose: inner (the argument) first, then outer
        FailableIntUnaryOperator<Throwable> inc = x -> x + 1, dbl = x -> x * 2;
        // andThen on 3: inc gives 4, then dbl gives 8.
        assertEquals(8, new AndThenIntOperator(inc, dbl).applyAsInt(3));
        // ComposeIntOperator runs its second argument first: dbl(3) is 6, then inc gives 7.
        assertEquals(7, new ComposeIntOperator(inc, dbl).applyAsInt(3));
        // The extra andThen doubles 8 to 16.
        assertEquals(16, new AndThenIntOperator(inc, dbl).andThen(dbl).applyAsInt(3));
        // compose(dbl) doubles the input first: 3 becomes 6, dbl gives 12, inc gives 13.
        assertEquals(13, new ComposeIntOperator(inc, dbl).compose(dbl).applyAsInt(3));

        FailableLongUnaryOperator<Throwable> incL = x -> x + 1, dblL = x -> x * 2;
        // ChainedLongOperator also runs its second operator first (3, 6, 7). The default helpers
        // below give 8 for andThen and 7 for compose, as the int versions do.
        assertEquals(7L, new ChainedLongOperator(incL, dblL).applyAsLong(3));
        assertEquals(8L, LongOperators.defaultAndThen(incL, dblL).applyAsLong(3));
        assertEquals(7L, LongOperators.defaultCompose(incL, dblL).applyAsLong(3));

        FailableDoubleUnaryOperator<Throwable> half = x -> x / 2, neg = x -> -x - 1;
        CompositeDoubleUnaryOperator op = new CompositeDoubleUnaryOperator(half, neg);
        assertEquals(-2.0, op.applyAsDouble(3), 0);          // half(neg(3))
        // andThen(half) halves the -2 from the line above to -1.
        assertEquals(-1.0, op.andThen(half).applyAsDouble(3), 0);
        // The inner step runs first: 3-1 is 2, neg gives -3, half gives -1.5.
        assertEquals(-1.5, op.compose(x -> x - 1).applyAsDouble(3), 0);

        FailableLongPredicate<Throwable> even = x -> x % 2 == 0, positive = x -> x > 0;
        CombinedLongPredicate both = new CombinedLongPredicate(even, positive);
        assertTrue(both.test(4));
        // -4 fails positive and 3 fails even, so both parts must hold; the combination acts as a
        // logical and.
        assertFalse(both.test(-4) || both.test(3));
        assertTrue(both.negate().test(3));
        // -3 fails both parts but passes x < 0, so or accepts it.
        assertTrue(both.or(x -> x < 0).test(-3));
        assertFalse(both.and(x -> x > 10).test(4));
        assertTrue(new LongPredicateWrapper(even).test(2) && !new LongPredicateWrapper(even).test(1));
        assertTrue(DelegatingLongPredicate.INSTANCE.test(-1));

        FailableDoublePredicate<Throwable> small = x -> x < 1, nonNegative = x -> x >= 0;
        assertTrue(new CompositeDoublePredicate(small, nonNegative).test(0.5));
        // -0.5 passes small but fails nonNegative, so this double composite is also an and.
        assertFalse(new CompositeDoublePredicate(small, nonNegative).test(-0.5));

        // consumers run in order; a checked exception of the first leaves unwrapped and skips the second
        final List<String> seen = new ArrayList<>();
        FailableDoubleConsumer<Throwable> a = d -> seen.add("a" + d), b = d -> seen.add("b" + d);
        new ComposedDoubleConsumer(a, b).andThen(a).accept(1);
        FailableConsumerKt.andThen(s -> seen.add("c" + s), s -> seen.add("d" + s)).accept("2");
        // Double arguments print with a decimal, so 1 appears as 1.0, while the string consumer's
        // argument stays "2".
        assertEquals("[a1.0, b1.0, a1.0, c2, d2]", seen.toString());
        FailableDoubleConsumer<Throwable> failing = d -> { throw new IOException("first"); };
        try {
            new ComposedDoubleConsumer(failing, b).accept(3);
            fail();
        } catch (Exception thrown) {
            assertTrue(thrown instanceof IOException);
            // The size is still 5, so b never ran after the first consumer threw.
            assertEquals(5, seen.size());
        }

        // The bi-function's result "[1, 2]" is passed to the second function, which appends "!".
        assertEquals("[1, 2]!", new AndThenBiFunction((t, u) -> "[" + t + ", " + u + "]", s -> s + "!").apply(1, 2));
        assertEquals(3, BiFunctionDefaults.andThen((t, u) -> (Integer) t + (Integer) u, s -> s).apply(1, 2));
        assertEquals("same", UncheckedFunction.INSTANCE.apply("same"));
        assertNull(BiFunctionDefaults.ensure("a", "b"));
        // Four helpers are checked together through the sum of their results.
        assertEquals(0, ZeroConverter.convert(2.5) + ZeroResults.zero(null) + LongStubs.zeroLong(9) + LongOperators.constantZero(9));
        assertEquals(0.0, ZeroDoubleBiFunction.zeroDouble("a", "b"), 0);
    }
}
