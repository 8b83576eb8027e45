package unnamed;

/** Base part of the collection helpers facade ({@link IterableKt}); it adds no members of its own. */
public class CollectionsBase {
}
