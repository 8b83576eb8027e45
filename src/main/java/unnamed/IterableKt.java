/*
 * Returns an iterable's size when it is a Collection and the given default otherwise, after a
 * non-null check on the receiver.
 */
package unnamed;

import java.util.Collection;

public class IterableKt extends CollectionsBase {
    public static final <T> int sizeOrDefault(Iterable<? extends T> receiver, int defaultValue) {
        Intrinsics.checkParameterIsNotNull(receiver, "$receiver");
        return receiver instanceof Collection ? ((Collection) receiver).size() : defaultValue;
    }
}
